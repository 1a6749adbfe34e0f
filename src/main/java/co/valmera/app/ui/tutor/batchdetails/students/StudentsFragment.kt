package co.valmera.app.ui.tutor.batchdetails.students

import co.valmera.app.ui.common.videostore.coursedetail.CourseTabFragment

/** A batch's students tab. */
open class StudentsFragment : CourseTabFragment() {
    interface StudentsListener {
        fun onAddStudentsClick()
        fun onDataRefreshed()
    }
}
