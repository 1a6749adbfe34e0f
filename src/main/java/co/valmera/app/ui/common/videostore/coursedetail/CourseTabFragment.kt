package co.valmera.app.ui.common.videostore.coursedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.ui.base.BaseFragment

/**
 * A tab of the course detail screen after its overview: it loads on first show and lists what
 * it holds as text.
 */
open class CourseTabFragment : BaseFragment() {
    protected val items = mutableListOf<String>()

    val courseId: Int
        get() = requireArguments().getInt("PARAM_COURSE_ID")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { id = android.R.id.text1 }

    /** The pager resumes only the tab on show. */
    override fun onResume() {
        super.onResume()
        if (!isDataLoaded()) loadData()
    }

    override fun loadData() {
        super.loadData()
        showItems()
    }

    protected fun showItems() {
        (view as? TextView ?: view?.findViewById(android.R.id.text1))?.text = items.joinToString("\n")
    }
}

fun <T : CourseTabFragment> T.withCourse(courseId: Int): T = apply { arguments = Bundle().apply { putInt("PARAM_COURSE_ID", courseId) } }
