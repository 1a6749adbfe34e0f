/*
 * Loads the organisation's chat categories through CategoriesViewModel and shows one check box per
 * category, with those already joined ticked. Ticks are kept as ids in a set local to the view,
 * and Add sends a copy of that set to saveCommunityCategories. The view model reports back through
 * three LiveData values: categories redraws the list, error shows a toast, and saved dismisses the
 * sheet, tells the host and then opens the deeplink given at construction. Cancelling instead
 * finishes the host activity if setOpenedFromActivity(true) was called first.
 */
package co.valmera.app.ui.screens.common.categories

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.RxViewModel
import co.valmera.app.ui.screens.chat.options.CategoryView
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.yasir.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject

/**
 * A student picks the community categories they belong to; saving tells the host and opens the
 * kept deeplink, if any.
 */
class CategoriesBottomSheet(
    private val deeplink: DeeplinkModel?, private val factory: ViewModelProvider.Factory, private val host: CategoryView
) : BottomSheetDialogFragment() {

    /**
     * When true, cancelling the sheet also closes the activity that opened it.
     */
    private var openedFromActivity = false

    fun setOpenedFromActivity(openedFromActivity: Boolean) {
        this.openedFromActivity = openedFromActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_category_options, container, false)
        val list = view.findViewById<LinearLayout>(R.id.categoryList)
        val viewModel = ViewModelProvider(this, factory)[CategoriesViewModel::class.java]
        // The category ids to save. The set is reseeded from the server's joined list each time
        // categories are delivered, so local ticks are lost on a reload.
        val chosen = HashSet<Int>()
        view.findViewById<View>(R.id.btnBack).visibility = View.GONE
        // Sends every ticked id, including those ticked only because they were already joined.
        view.findViewById<Button>(R.id.btnAdd).setOnClickListener { viewModel.save(ArrayList(chosen)) }
        viewModel.categories.observe(viewLifecycleOwner) { response ->
            list.removeAllViews()
            chosen.clear()
            chosen.addAll(response.joined.orEmpty())
            response.categories.orEmpty().forEach { category ->
                list.addView(CheckBox(context).apply {
                    text = category.name
                    isChecked = category.id in chosen
                    setOnCheckedChangeListener { _, checked -> if (checked) chosen.add(category.id) else chosen.remove(category.id) }
                })
            }
        }
        viewModel.error.observe(viewLifecycleOwner) { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        viewModel.saved.observe(viewLifecycleOwner) {
            // dismiss() does not trigger onCancel, so a successful save never finishes the
            // activity.
            dismiss()
            host.onCategoriesSaved()
            deeplink?.let { DeeplinkNavigator.openDeeplink(requireContext(), it) }
        }
        viewModel.load()
        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (openedFromActivity) activity?.finish()
    }
}

/**
 * Scoped to the sheet through the factory passed in. Both load and save read the current
 * organisation id at call time.
 */
class CategoriesViewModel @Inject constructor(private val dataManager: DataManager) : RxViewModel() {
    val categories = MutableLiveData<CategoryResponseModel.CategoryResponse>()
    val saved = MutableLiveData<Boolean>()
    val error = MutableLiveData<String?>()

    /**
     * On success only the response's data is posted. On failure the posted value is the message
     * RetrofitException extracts.
     */
    fun load() = subscribe(dataManager.getChatCategories(dataManager.currentOrgId),
        { categories.value = it.data }, { error.value = RetrofitException.from(it).errorMessage })

    fun save(ids: ArrayList<Int>) = subscribe(dataManager.saveCommunityCategories(dataManager.currentOrgId, ids),
        { saved.value = true }, { error.value = RetrofitException.from(it).errorMessage })
}
