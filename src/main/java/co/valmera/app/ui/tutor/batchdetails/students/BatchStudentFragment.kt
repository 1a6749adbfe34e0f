/*
 * A students tab whose newInstance attaches only the course id, through withCourse.
 */
package co.valmera.app.ui.tutor.batchdetails.students

import co.valmera.app.ui.common.videostore.coursedetail.withCourse

/** The students tab of an online course. */
class BatchStudentFragment : StudentsFragment() {
    companion object {
        fun newInstance(isOnlineCourse: Boolean, courseId: Int, batchCode: String?): BatchStudentFragment = BatchStudentFragment().withCourse(courseId)
    }
}
