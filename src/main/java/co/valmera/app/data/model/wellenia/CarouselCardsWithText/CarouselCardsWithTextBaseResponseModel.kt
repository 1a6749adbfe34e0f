/*
 * Reply of the carousel_cards_with_text route; its data holds a CardModel and nothing more.
 */
package co.valmera.app.data.model.wellenia.CarouselCardsWithText

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class CarouselCardsWithTextBaseResponseModel : CardBaseResponseModel<CardModel>()
