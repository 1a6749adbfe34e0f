/*
 * Reply of the text_list route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.TextList

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class TextListBaseResponseModel : CardBaseResponseModel<CardModel>()
