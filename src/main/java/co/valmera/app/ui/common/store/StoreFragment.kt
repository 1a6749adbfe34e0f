/*
 * Shows store placeholder text built from the home_store string, with the passed query filled in.
 */
package co.valmera.app.ui.common.store

import android.os.Bundle
import co.valmera.app.ui.common.EmptyFragment
import co.valmera.yasir.R

class StoreFragment : EmptyFragment() {

    /**
     * A missing query becomes empty text rather than "null". trim then drops any outer whitespace
     * left by the formatting.
     */
    override fun text(): CharSequence = getString(R.string.home_store, requireArguments().getString(ARG_QUERY).orEmpty()).trim()

    companion object {
        private const val ARG_QUERY = "query"

        // The query is stored in the arguments bundle so that it survives recreation of the
        // fragment.
        fun newInstance(query: String?, showToolbar: Boolean): StoreFragment = StoreFragment().apply {
            arguments = Bundle().apply { putString(ARG_QUERY, query) }
        }
    }
}
