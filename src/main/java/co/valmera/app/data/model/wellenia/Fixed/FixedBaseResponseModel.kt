package co.valmera.app.data.model.wellenia.Fixed

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class FixedBaseResponseModel : CardBaseResponseModel<FixedModel>()

/** The fixed card; the home also passes one along as the tab's subscription. */
class FixedModel : CardModel()
