/*
 * Reply of the wellenia live route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.liveClasses

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class LiveClassesMainResponseModel : CardBaseResponseModel<CardModel>()
