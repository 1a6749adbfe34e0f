/*
 * Reply of the purchase_course_design_card route; its data holds a CardModel.
 */
package co.valmera.app.data.model.wellenia.purchaseCourse

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class PurchaseCourseResponseModel : CardBaseResponseModel<CardModel>()
