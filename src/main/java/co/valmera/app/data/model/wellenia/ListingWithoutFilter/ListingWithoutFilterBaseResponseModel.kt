/*
 * Reply of the listing_without_filter_sort route; its data field holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.ListingWithoutFilter

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class ListingWithoutFilterBaseResponseModel : CardBaseResponseModel<CardModel>()
