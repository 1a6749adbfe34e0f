package co.valmera.app.ui.common.dynamiccards

import android.os.Bundle
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.ui.common.EmptyFragment

/**
 * The cards home, at its smallest (the dynamic-cards issue owns the cards): the screen it is for.
 */
class DynamicCardsFragment : EmptyFragment() {

    override fun text(): CharSequence = requireArguments().getString("screen").orEmpty()

    companion object {
        fun newInstance(query: String?, subscription: FixedModel?, showToolbar: Boolean, screen: String?): DynamicCardsFragment =
            DynamicCardsFragment().apply {
                arguments = Bundle().apply { putString("query", query); putSerializable("subscription", subscription); putString("screen", screen) }
            }
    }
}
