/*
 * Shows the home_store text filled with the query from its arguments, trimmed.
 */
package co.valmera.app.ui.common.oldstore

import android.os.Bundle
import co.valmera.app.ui.common.EmptyFragment
import co.valmera.yasir.R

class OldStoreFragment : EmptyFragment() {

    /**
     * requireArguments throws if the fragment was not built through newInstance.
     */
    override fun text(): CharSequence = getString(R.string.home_store, requireArguments().getString(ARG_QUERY)).trim()

    companion object {
        private const val ARG_QUERY = "query"

        fun newInstance(query: String): OldStoreFragment = OldStoreFragment().apply { arguments = Bundle().apply { putString(ARG_QUERY, query) } }
    }
}
