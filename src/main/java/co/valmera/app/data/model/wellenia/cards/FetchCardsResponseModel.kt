package co.valmera.app.data.model.wellenia.cards

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardResponseModel

/** The cards of a home tab, in the order the tab shows them, under data.withAuth.cards. */
class FetchCardsResponseModel : CardBaseResponseModel<FetchCardsResponseModel.Data>() {
    class Data(val withAuth: WithAuth? = null)
    class WithAuth(val cards: ArrayList<CardResponseModel>? = null)
}
