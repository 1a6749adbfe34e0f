/*
 * Reply of the listing_videos route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.kycVideos

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class KycVideoCardResposeModel : CardBaseResponseModel<CardModel>()
