/*
 * Shows the home's batches tab as one line of text, built from the batch code and tab screen
 * passed to newInstance. refreshBatches reloads through the inherited loadData. Listener declares
 * the screen-refresh and refresh-request callbacks a host can implement.
 */
package co.valmera.app.ui.tutor.home.batches

import android.os.Bundle
import co.valmera.app.ui.common.EmptyFragment
import co.valmera.yasir.R

/**
 * The batches tab: the batch and the batch screen a notification pointed at.
 */
class BatchesFragment : EmptyFragment() {

    interface Listener {
        fun onScreenRefresh()
        fun onRefreshRequested()
    }

    /**
     * A missing argument becomes an empty string, so the format never receives null. trim then
     * drops any whitespace left at either end.
     */
    override fun text(): CharSequence =
        getString(R.string.home_batches, requireArguments().getString(ARG_BATCH_CODE).orEmpty(), requireArguments().getString(ARG_TAB_SCREEN).orEmpty()).trim()

    fun refreshBatches() = loadData()

    companion object {
        private const val ARG_BATCH_CODE = "batchCode"
        private const val ARG_TAB_SCREEN = "tabScreen"

        // Either value may be null. putString stores the null, and text() later turns it into
        // empty text.
        fun newInstance(batchCode: String?, tabScreen: String?): BatchesFragment = BatchesFragment().apply {
            arguments = Bundle().apply { putString(ARG_BATCH_CODE, batchCode); putString(ARG_TAB_SCREEN, tabScreen) }
        }
    }
}
