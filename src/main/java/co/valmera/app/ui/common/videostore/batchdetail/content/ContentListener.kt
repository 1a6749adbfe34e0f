/*
 * Declares the callbacks a content screen uses to open folders or items, start a purchase, read
 * the course's price and purchase state, handle the installment alert, show the state sheet or
 * close.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** What [ContentFragment] asks of the screen that hosts it. */
interface ContentListener {
    fun openFolder(folderId: Int, mAmount: Long, courseId: Int, folderName: String)
    fun openContent(id: Int, contentBaseModel: ContentBaseModel?, mAmount: Long, name: String)
    fun startPurchase()
    fun getCourseAmount(): Long
    fun isCoursePurchased(): Boolean
    fun isPurchasedViaInstallment(): Boolean
    fun shouldShowInstallmentAlert(): Boolean
    fun onInstallmentAlertRequested()
    fun closeActivity()
    fun showStateSheet()
}
