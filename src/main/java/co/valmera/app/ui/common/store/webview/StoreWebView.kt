package co.valmera.app.ui.common.store.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The store's WebView; [cleanUp] releases it when its screen goes. */
class StoreWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    fun cleanUp() {
        stopLoading()
        removeJavascriptInterface("mobile")
        destroy()
    }
}
