package co.valmera.app.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.ui.base.BaseFragment
import co.valmera.yasir.R

/**
 * A page with nothing of its own: one text view, which the pages built on it fill with what they
 * have once their data is loaded.
 */
open class EmptyFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        show()
    }

    override fun loadData() {
        super.loadData()
        show()
    }

    /** What the page shows once loaded. */
    open fun text(): CharSequence = ""

    protected fun show() {
        val view = view as? TextView ?: view?.findViewById(R.id.pageText) ?: return
        if (isDataLoaded()) view.text = text()
    }
}
