/*
 * Lists content as tappable text rows in content_list. The rows are either the single item passed
 * in, or a folder's items fetched by course and folder id. Taps are sent to the host activity,
 * which must implement ContentListener, to open folders or content or to start a purchase. The
 * factory used decides the mode: newContentInstance stores an item, newFolderInstance a folder id
 * and a free flag.
 */
package co.valmera.app.ui.common.videostore.batchdetail.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.subscribe
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.yasir.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A course folder's items, or one content item. Tapping a folder or item opens it through the
 * host; a locked item of an unbought course starts the purchase (or the installment alert).
 */
class ContentFragment : BaseFragment() {

    @Inject
    lateinit var dataManager: DataManager

    private val disposables = CompositeDisposable()
    /**
     * The listener is looked up on every use, so it is valid only while the fragment is attached.
     * A host that is not a ContentListener causes a ClassCastException.
     */
    private val listener: ContentListener get() = requireActivity() as ContentListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_content, container, false)

    override fun setUp(view: View) {
        // Injection must happen before dataManager is read below.
        getFragmentComponent().inject(this)
        val args = requireArguments()
        val courseId = args.getInt(ARG_COURSE_ID)
        // A stored item means single-item mode, and no fetch is made.
        val item = args.getSerializable(ARG_CONTENT) as ContentBaseModel?
        if (item != null) {
            show(listOf(item), courseId)
            return
        }
        // A null or empty list shows no rows. Errors show the server's message.
        disposables.subscribe(dataManager.fetchFolderContents(courseId, args.getInt(ARG_FOLDER_ID)),
            { show(it.data.orEmpty(), courseId) }, { onError(co.valmera.app.data.network.retrofit.RetrofitException.from(it).errorMessage) })
    }

    private fun show(items: List<ContentBaseModel>, courseId: Int) {
        val list = requireView().findViewById<LinearLayout>(R.id.content_list)
        // Old rows are cleared so that a repeated call does not add duplicates.
        list.removeAllViews()
        items.forEach { item ->
            list.addView(TextView(requireContext()).apply {
                text = item.name
                setPadding(32, 32, 32, 32)
                setOnClickListener { open(item, courseId) }
            })
        }
    }

    private fun open(item: ContentBaseModel, courseId: Int) {
        when {
            // A locked item is gated only when the content is not free and the course has not been
            // bought. In that case a buyer who pays in installments and is due an alert sees the
            // alert; everyone else goes to purchase. In single-item mode ARG_FREE is absent and
            // reads as 0.
            BooleanUtils.isTrue(item.isLocked) && !BooleanUtils.isTrue(requireArguments().getInt(ARG_FREE)) && !listener.isCoursePurchased() ->
                if (listener.isPurchasedViaInstallment() && listener.shouldShowInstallmentAlert()) listener.onInstallmentAlertRequested()
                else listener.startPurchase()
            // A folder opens as a new folder screen and carries the course amount.
            item.format == "folder" -> listener.openFolder(item.id, listener.getCourseAmount(), courseId, item.name.orEmpty())
            // Other items open only in folder mode. In single-item mode, tapping an unlocked item
            // does nothing.
            !requireArguments().containsKey(ARG_CONTENT) -> listener.openContent(courseId, item, listener.getCourseAmount(), item.name.orEmpty())
        }
    }

    override fun onDestroy() {
        // Disposing ends any running fetch so its callbacks no longer run.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        private const val ARG_FOLDER_ID = "ARG_FOLDER_ID"
        private const val ARG_COURSE_ID = "ARG_COURSE_ID"
        private const val ARG_FREE = "ARG_FREE"
        private const val ARG_CONTENT = "ARG_CONTENT"

        fun newFolderInstance(folderId: Int, courseId: Int, isFreeContent: Int): ContentFragment = ContentFragment().apply {
            arguments = Bundle().apply { putInt(ARG_FOLDER_ID, folderId); putInt(ARG_COURSE_ID, courseId); putInt(ARG_FREE, isFreeContent) }
        }

        fun newContentInstance(courseId: Int, data: ContentBaseModel): ContentFragment = ContentFragment().apply {
            arguments = Bundle().apply { putInt(ARG_COURSE_ID, courseId); putSerializable(ARG_CONTENT, data) }
        }
    }
}
