/*
 * Both shouldOverrideUrlLoading overloads go through open, so the same scheme rule applies
 * whichever one the platform calls. Every finished page is reported straight to the host. Of the
 * callbacks, this client itself calls only openExternalIntent and onPageLoaded; the rest are
 * declared for the host to implement.
 */
package co.valmera.app.ui.common.store.webview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.content.ContentBaseModel

/**
 * Keeps web pages in the store web view and hands other links (tel:, mailto:, app links) to the
 * apps that open them; reports each loaded page.
 */
class StoreWebViewClient(private val callbacks: StoreWebViewClientCallbacks) : WebViewClient() {

    /** What the store page's host does for the page. */
    interface StoreWebViewClientCallbacks {
        fun onContactsDeeplink(deeplinkModel: DeeplinkModel)
        fun onWebViewDeeplink(deeplinkModel: DeeplinkModel)
        fun onLiveClassDeeplink(deeplinkModel: DeeplinkModel)
        fun onPageLoaded()
        fun onFetchDefaultState()
        fun onStateSelected(state: String)
        fun openExternalIntent(webIntent: Intent)
        fun onCourseSelected(courseId: String)
        fun onAttachmentDownload(attachment: Attachment, openInPdfViewer: Boolean)
        fun downloadZIP(contentBaseModel: ContentBaseModel)
        fun openTest(contentBaseModel: ContentBaseModel, isPracticeTest: Boolean)
        fun openTestStats(contentBaseModel: ContentBaseModel)
        fun finishWithResult(resultData: Bundle)
        fun onRefreshAccessToken()
        fun checkStoragePermission(requestPermission: Boolean)
        fun downloadVideo(contentBaseModel: ContentBaseModel, isSampling: Boolean)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = open(request.url)

    /**
     * Older platforms call only this string form. It parses the url and applies the same rule.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = open(Uri.parse(url))

    /**
     * Returning false lets the web view load http and https pages itself. Any other scheme,
     * including a url with no scheme at all, becomes an ACTION_VIEW intent for the host, and
     * returning true stops the web view from loading it. For example, a tel: link goes out to
     * another app while an https page stays in the store.
     */
    private fun open(uri: Uri): Boolean {
        if (uri.scheme == "http" || uri.scheme == "https") return false
        callbacks.openExternalIntent(Intent(Intent.ACTION_VIEW, uri))
        return true
    }

    /**
     * Runs for each page the web view finishes, without looking at the url.
     */
    override fun onPageFinished(view: WebView, url: String?) {
        callbacks.onPageLoaded()
    }
}
