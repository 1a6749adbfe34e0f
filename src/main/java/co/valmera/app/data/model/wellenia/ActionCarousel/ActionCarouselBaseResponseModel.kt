/*
 * Reply of the action_carousel route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.ActionCarousel

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class ActionCarouselBaseResponseModel : CardBaseResponseModel<CardModel>()
