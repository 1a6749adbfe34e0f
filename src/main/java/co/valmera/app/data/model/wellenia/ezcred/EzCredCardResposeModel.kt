/*
 * Reply of the ez_credit route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.ezcred

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class EzCredCardResposeModel : CardBaseResponseModel<CardModel>()
