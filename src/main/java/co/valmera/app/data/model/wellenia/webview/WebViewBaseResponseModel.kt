/*
 * Reply of the web_view route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.webview

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class WebViewBaseResponseModel : CardBaseResponseModel<CardModel>()
