/*
 * Reply of the stats_tiles_card route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.statsTilesCards

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class StatsTilesResponseModel : CardBaseResponseModel<CardModel>()
