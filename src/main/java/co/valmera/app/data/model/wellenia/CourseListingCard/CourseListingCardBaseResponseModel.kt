/*
 * Reply of the course_listing_filter_sort_1 route; its data field holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.CourseListingCard

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class CourseListingCardBaseResponseModel : CardBaseResponseModel<CardModel>()
