/*
 * Reply of the games_listing route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.gamesListing

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class GamesCardResposeModel : CardBaseResponseModel<CardModel>()
