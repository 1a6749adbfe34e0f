/*
 * Reply of the stats card route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.StatsCard

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class StatsCardBaseResponseModel : CardBaseResponseModel<CardModel>()
