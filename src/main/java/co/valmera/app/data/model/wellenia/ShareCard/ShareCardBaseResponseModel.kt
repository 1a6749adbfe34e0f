/*
 * Reply shared by the share, share_app_new and simple_cta_heading card routes.
 */
package co.valmera.app.data.model.wellenia.ShareCard

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class ShareCardBaseResponseModel : CardBaseResponseModel<CardModel>()
