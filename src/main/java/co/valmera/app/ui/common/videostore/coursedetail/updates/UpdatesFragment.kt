/*
 * Reuses CourseTabFragment's text list, which loads on first resume. newInstance puts the course
 * id into the arguments. UpdatesListener declares a blocker-dialog toggle and close.
 */
package co.valmera.app.ui.common.videostore.coursedetail.updates

import co.valmera.app.ui.common.videostore.coursedetail.withCourse
import co.valmera.app.ui.common.videostore.coursedetail.CourseTabFragment

/** A course's updates tab. */
class UpdatesFragment : CourseTabFragment() {
    interface UpdatesListener {
        fun toggleBlockerDialog(showBlockerDialog: Boolean)
        fun closeActivity()
    }

    companion object {
        fun newInstance(courseId: Int, courseName: String): UpdatesFragment = UpdatesFragment().withCourse(courseId)
    }
}
