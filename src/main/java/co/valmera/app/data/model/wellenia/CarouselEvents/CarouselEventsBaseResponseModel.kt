/*
 * Reply of the carousel_events route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.CarouselEvents

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class CarouselEventsBaseResponseModel : CardBaseResponseModel<CardModel>()
