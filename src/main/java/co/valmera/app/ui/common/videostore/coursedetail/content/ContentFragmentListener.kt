/*
 * Lets the content tab open folders and items and read the course's purchase state and amount. The
 * tab treats a null amount as 0.
 */
package co.valmera.app.ui.common.videostore.coursedetail.content

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/**
 * The course detail screen as its content tab sees it.
 */
interface ContentFragmentListener {
    fun openContent(courseId: Int, contentItem: ContentBaseModel?, amount: Long, title: String)
    fun openFolder(folderId: Int, amount: Long, courseId: Int, folderName: String)
    fun isCoursePurchased(): Boolean
    fun isPurchasedViaInstallment(): Boolean
    fun getCourseAmount(): Long?
    fun isOnlineBatch(): Boolean
    fun onStatusChanged(status: Int)
}
