package co.valmera.app.ui.common.videostore.coursedetail.content

import co.valmera.app.ui.common.videostore.coursedetail.CourseTabFragment
import co.valmera.app.ui.common.videostore.coursedetail.withCourse

/** A course's content tab. */
class ContentFragment : CourseTabFragment() {

    fun refreshContent() = loadData()

    fun onTabSelected() {}

    companion object {
        fun newInstance(batchId: Int, courseId: Int): ContentFragment = ContentFragment().withCourse(courseId)
    }
}
