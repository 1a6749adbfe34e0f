/*
 * Reply of the feedback_content_rating route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.coursefeedback

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class CourseFeedbackBaseResponseModel : CardBaseResponseModel<CardModel>()
