/*
 * Reply of the banner_carousel route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.ContentCarousel

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class ContentCarouselBaseResponseModel : CardBaseResponseModel<CardModel>()
