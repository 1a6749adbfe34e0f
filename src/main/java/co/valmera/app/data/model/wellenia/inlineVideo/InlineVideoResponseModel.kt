/*
 * Reply of the jw_inline_list route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.inlineVideo

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class InlineVideoResponseModel : CardBaseResponseModel<CardModel>()
