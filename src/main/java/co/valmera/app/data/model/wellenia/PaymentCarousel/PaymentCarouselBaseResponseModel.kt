/*
 * Reply of the payment_carousel_cards route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.PaymentCarousel

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class PaymentCarouselBaseResponseModel : CardBaseResponseModel<CardModel>()
