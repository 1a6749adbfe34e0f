/*
 * Reply of the continue card route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.Continue

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class ContinueBaseResponseModel : CardBaseResponseModel<CardModel>()
