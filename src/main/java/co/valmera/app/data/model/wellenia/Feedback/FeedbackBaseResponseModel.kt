/*
 * Reply of the feedback_star route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.Feedback

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class FeedbackBaseResponseModel : CardBaseResponseModel<CardModel>()
