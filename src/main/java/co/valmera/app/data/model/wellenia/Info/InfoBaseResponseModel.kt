/*
 * Reply of the info_1 route, with a CardModel under data.
 */
package co.valmera.app.data.model.wellenia.Info

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class InfoBaseResponseModel : CardBaseResponseModel<CardModel>()
