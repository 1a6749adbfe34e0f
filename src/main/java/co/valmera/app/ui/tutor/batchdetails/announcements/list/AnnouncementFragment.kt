/*
 * Mirrors a list of notices into the parent tab's items, one title per notice at the same index,
 * and calls showItems after each change. Tapping the tab's view asks the host activity to preview
 * the newest notice, or null if none has arrived. The host must implement AnnouncementListener, or
 * the cast fails.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.list

import co.valmera.app.ui.common.videostore.coursedetail.withCourse
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.common.videostore.coursedetail.CourseTabFragment

/**
 * A course's announcements: new ones arrive while the screen is open; a tap previews the latest.
 */
class AnnouncementFragment : CourseTabFragment() {
    interface AnnouncementListener {
        fun openAnnouncementPreview(item: NoticeHistoryItem?)
    }

    private val notices = mutableListOf<NoticeHistoryItem>()

    override fun setUp(view: android.view.View) =
        view.setOnClickListener { (activity as AnnouncementListener).openAnnouncementPreview(notices.lastOrNull()) }

    fun onAnnouncementReceived(item: NoticeHistoryItem?) = addAnnouncement(item)

    fun addAnnouncement(item: NoticeHistoryItem?) {
        item ?: return
        notices += item
        items += item.title.orEmpty()
        showItems()
    }

    fun updateAnnouncement(item: NoticeHistoryItem?) {
        // Notices are matched by id. An id not in the list leaves both lists unchanged.
        val index = notices.indexOfFirst { it.id == item?.id }
        if (index < 0) return
        notices[index] = item!!
        items[index] = item.title.orEmpty()
        showItems()
    }

    companion object {
        fun newInstance(isOnlineCourse: Boolean, courseId: Int): AnnouncementFragment = AnnouncementFragment().withCourse(courseId)
    }
}
