/*
 * Reply of the course_image_carousel_description route; its data field holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.CarouselFeaturedCard

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class CarouselFeaturedCardBaseResponseModel : CardBaseResponseModel<CardModel>()
