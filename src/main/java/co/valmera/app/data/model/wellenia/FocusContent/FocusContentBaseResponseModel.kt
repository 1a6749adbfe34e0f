/*
 * Reply of the focus_content route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.FocusContent

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class FocusContentBaseResponseModel : CardBaseResponseModel<CardModel>()
