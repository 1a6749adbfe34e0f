/*
 * Shows a check box for each category the user has not yet joined and collects the ticks in a set
 * of Category objects. The host feeds data in through onCategoriesLoaded and asks for redraws
 * through onOptionsRefresh or refreshOptions, and each of these rebuilds the whole list with
 * render. Every tick change is reported to the listener at once, and the Add button hands the host
 * a copy of the current selection.
 */
package co.valmera.app.ui.screens.chat.options

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.yasir.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Lists the chat categories with a check box each; the user picks some and adds them.
 */
class OptionsBottomSheet(private val listener: Listener) : BottomSheetDialogFragment() {

    interface Listener {
        fun onClosed()
        fun onBackClicked()
        fun onSelectionChanged(selectedItems: HashSet<Category>)
        fun onCategoriesAdded(selectedItems: HashSet<Category>)
        fun onCategoriesSelected(selectedItems: HashSet<Category>)
    }

    /**
     * The last response given to onCategoriesLoaded, kept so that render can rebuild the list once
     * the view exists.
     */
    private var response: CategoryResponseModel.CategoryResponse? = null
    private val selected = HashSet<Category>()
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_category_options, container, false)
        list = view.findViewById(R.id.categoryList)
        view.findViewById<Button>(R.id.btnBack).setOnClickListener { listener.onBackClicked() }
        view.findViewById<Button>(R.id.btnAdd).setOnClickListener { listener.onCategoriesSelected(HashSet(selected)) }
        render()
        return view
    }

    /**
     * Runs when the sheet is cancelled, for example by back or by touching outside it. A dismiss()
     * call does not come here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener.onClosed()
    }

    fun onCategoriesLoaded(response: CategoryResponseModel.CategoryResponse?) {
        this.response = response
        // A new response drops earlier ticks, while onOptionsRefresh keeps them.
        selected.clear()
        render()
    }

    fun onOptionsRefresh(): Unit = render()

    fun refreshOptions() {
        selected.clear()
        render()
    }

    private fun render() {
        // Data can arrive before onCreateView. In that case nothing is drawn here, and
        // onCreateView renders the stored response.
        val list = list ?: return
        list.removeAllViews()
        // Categories whose id is in joined are left out. A missing response or a null joined list
        // hides nothing.
        response?.categories.orEmpty().filter { response?.joined?.contains(it.id) != true }.forEach { category ->
            list.addView(CheckBox(context).apply {
                text = category.name
                // Ticks are restored from selected before the listener is attached, so a redraw
                // does not report changes.
                isChecked = category in selected
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selected.add(category) else selected.remove(category)
                    // This passes the live set itself, whereas the Add button passes a copy.
                    listener.onSelectionChanged(selected)
                }
            })
        }
    }
}
