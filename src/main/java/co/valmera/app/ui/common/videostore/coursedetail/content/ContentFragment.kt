/*
 * Loads the course's contents through the application's data manager each time loadData runs,
 * either on first show or on refreshContent. Each item becomes a tappable text row in a vertical
 * layout. A tap asks the host activity, as a ContentFragmentListener, to open a folder or a
 * content item and passes the course amount. Subscriptions are held in a composite disposable that
 * is cleared when the view goes.
 */
package co.valmera.app.ui.common.videostore.coursedetail.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.subscribe
import co.valmera.app.ui.common.videostore.coursedetail.CourseTabFragment
import co.valmera.app.ui.common.videostore.coursedetail.withCourse
import io.reactivex.disposables.CompositeDisposable

/**
 * A course's content tab: its folders and items; a tap opens the folder or the item.
 */
class ContentFragment : CourseTabFragment() {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onDestroyView() {
        // Clearing before the view is destroyed keeps a late response from reaching show. Unlike
        // dispose, clear lets the same container take the next view's subscriptions.
        disposables.clear()
        super.onDestroyView()
    }

    override fun loadData() {
        super.loadData()
        val dataManager = ValmeraApplication.getInstance().component.dataManager()
        // Null data shows as an empty list. A failure only shows a toast and leaves the rows as
        // they were.
        disposables.subscribe(dataManager.getCourseContents(dataManager.accessToken, courseId),
            { show(it.data.orEmpty()) }, { showToast(RetrofitException.from(it).errorMessage) })
    }

    private fun show(contents: List<ContentBaseModel>) {
        // Does nothing if the view is gone or is not the LinearLayout built in onCreateView.
        val list = view as? LinearLayout ?: return
        list.removeAllViews()
        // The host activity must implement ContentFragmentListener, or this cast throws.
        val listener = activity as ContentFragmentListener
        contents.forEach { item ->
            list.addView(TextView(requireContext()).apply {
                text = item.name
                setPadding(24, 24, 24, 24)
                setOnClickListener {
                    // A null amount from the host is passed on as 0.
                    val amount = listener.getCourseAmount() ?: 0L
                    // Only the format "folder" opens a folder. Every other format opens as
                    // content, with the course id as the first argument.
                    if (item.format == "folder") listener.openFolder(item.id, amount, courseId, item.name.orEmpty())
                    else listener.openContent(courseId, item, amount, item.name.orEmpty())
                }
            })
        }
    }

    fun refreshContent() = loadData()

    fun onTabSelected() {}

    companion object {
        fun newInstance(batchId: Int, courseId: Int): ContentFragment = ContentFragment().withCourse(courseId)
    }
}
