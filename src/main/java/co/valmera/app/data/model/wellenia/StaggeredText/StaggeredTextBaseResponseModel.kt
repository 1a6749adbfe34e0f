/*
 * Reply of the staggered_text route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.StaggeredText

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class StaggeredTextBaseResponseModel : CardBaseResponseModel<CardModel>()
