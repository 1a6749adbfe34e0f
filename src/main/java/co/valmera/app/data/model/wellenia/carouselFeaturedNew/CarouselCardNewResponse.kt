/*
 * Reply of the course_image_carousel_new route; its data holds a CardModel.
 */
package co.valmera.app.data.model.wellenia.carouselFeaturedNew

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class CarouselCardNewResponse : CardBaseResponseModel<CardModel>()
