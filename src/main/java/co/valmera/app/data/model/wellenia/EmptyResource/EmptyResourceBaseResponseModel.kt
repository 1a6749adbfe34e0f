/*
 * Reply of the empty_resource route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.EmptyResource

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class EmptyResourceBaseResponseModel : CardBaseResponseModel<CardModel>()
