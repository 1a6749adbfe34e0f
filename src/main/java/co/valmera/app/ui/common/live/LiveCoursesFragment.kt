/*
 * Reuses the tutor live tab for a course, passing the course id through withCourse.
 */
package co.valmera.app.ui.common.live

import co.valmera.app.ui.common.videostore.coursedetail.withCourse
import co.valmera.app.ui.tutor.batchdetails.live.LiveTabFragment

/** The live tab of a course. */
class LiveCoursesFragment : LiveTabFragment() {
    companion object {
        fun newInstance(courseId: Int, courseType: Int): LiveCoursesFragment = LiveCoursesFragment().withCourse(courseId)
    }
}
