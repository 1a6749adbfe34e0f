/*
 * Receives calls from page JavaScript through @JavascriptInterface methods. Each string payload is
 * parsed into a deeplink or content model by DeeplinkParser and sent to one method of
 * WebViewJSBridgeCallbacks. Android runs these interface methods on a WebView background thread,
 * not the main thread. The callbacks reference is nullable, so every dispatch does nothing when it
 * is absent. Input that is null or cannot be parsed is dropped without an error being sent back to
 * the page.
 */
package co.valmera.app.ui.common.videostore.webview

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.webkit.JavascriptInterface
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.common.videostore.webview.DeeplinkParser
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewViewModel
import co.valmera.app.utils.ArrayUtils
import permissions.model.Permission

class WebViewJSBridge(
    val callbacks: WebViewJSBridgeCallbacks?,
    private val viewModel: StoreCommonWebViewViewModel?
) {
    /**
     * The page must send these exact strings as performAction's action. Any other value matches no
     * branch and is ignored.
     */
    companion object {
        private const val ACTION_PLAY_VIDEO = "ACTION_PLAY_VIDEO"
        private const val ACTION_TEST_ATTEMPT = "ACTION_TEST_ATTEMPT"
        private const val ACTION_TEST_REATTEMPT = "ACTION_TEST_REATTEMPT"
        private const val ACTION_DOWNLOAD_FILE = "ACTION_DOWNLOAD_FILE"
        private const val ACTION_SHOW_TEST_STATS = "ACTION_SHOW_TEST_STATS"
        private const val ACTION_DOWNLOAD_VIDEO_OFFLINE = "ACTION_DOWNLOAD_VIDEO_OFFLINE"
        private const val ACTION_REMOVE_VIDEO_OFFLINE = "ACTION_REMOVE_VIDEO_OFFLINE"
        private const val ACTION_GET_REFRESH_TOKEN = "ACTION_GET_REFRESH_TOKEN"
        private const val SELECT_DEFAULT_STATE = "SELECT_DEFAULT_STATE"
        private const val FETCH_DEFAULT_STATE = "FETCH_DEFAULT_STATE"
        private const val ACTION_WEB_BACK_EVENT_ADDED = "ACTION_WEB_BACK_EVENT_ADDED"
        private const val OPEN_WEBVIEW = "OPEN_WEBVIEW"
        private const val OPEN_GO_LIVE = "OPEN_GO_LIVE"
        private const val ACTION_REQUEST_STORAGE_PERMISSION = "ACTION_REQUEST_STORAGE_PERMISSION"
        private const val ACTION_CHECK_STORAGE_PERMISSION = "ACTION_CHECK_STORAGE_PERMISSION"
        private const val ACTION_CLOSE = "ACTION_CLOSE"
        private const val ACTION_GET_OFFLINE_DOWNLOAD_LIST = "ACTION_GET_OFFLINE_DOWNLOAD_LIST"
    }

    /**
     * Uses the newer parseDeeplink. Both payment screens go to onPaymentDeeplink, and every other
     * screen goes to openDeeplink.
     */
    @JavascriptInterface
    fun onDeeplinkExecutedV2(deeplink: String?) {
        val deepLinkModel = deeplink?.let { DeeplinkParser.parseDeeplink(it) }
        deepLinkModel?.let {
            when (it.screen) {
                "UTIL_PAYMENTS" -> callbacks?.onPaymentDeeplink(it)
                "UTIL_PAYMENTS_V2" -> callbacks?.onPaymentDeeplink(it)
                else -> callbacks?.openDeeplink(it)
            }
        }
    }

    /**
     * Uses the V1 parser and returns at once when the string does not parse.
     */
    @JavascriptInterface
    fun onDeeplinkExecuted(deeplink: String) {
        val deepLinkModel =
            DeeplinkParser.parseDeeplinkV1(deeplink) ?: return
        when (deepLinkModel.screen) {
            "UTIL_PAYMENTS_V2",
            "UTIL_PAYMENTS" -> callbacks?.onPaymentDeeplink(deepLinkModel)

            "UTIL_CONTACTS" -> callbacks?.openContacts(deepLinkModel)
            "UTIL_IMAGE_PICK" -> callbacks?.openImagePicker(
                Bundle().apply {
                    // paramOne becomes the picker title and paramTwo the image URL.
                    putString("imgTitle", deepLinkModel.paramOne)
                    putString("imgUrl", deepLinkModel.paramTwo)
                }
            )
            // Download image cases
            "UTIL_SHARE_IMAGE_BASE64", "UTIL_DOWNLOAD_IMAGE", "UTIL_BASE64_TO_IMAGE",
            "UTIL_SHARE_IMAGE" -> {
                // Storage permission is requested only below Android Q. In that branch the
                // deeplink is not opened, so the page has to send it again after the grant.
                if (!BooleanUtils.isTrue(callbacks?.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    callbacks?.requestPermissions(
                        2585,
                        ArrayUtils.toPermissionArray(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    )
                } else {
                    callbacks?.openDeeplink(deepLinkModel)
                }
            }

            else -> callbacks?.openDeeplink(deepLinkModel)
        }
    }

    @JavascriptInterface
    fun performAction(action: String) {
        // The one-argument form lets JavaScript send actions that carry no payload. It forwards a
        // null payload.
        performAction(action, null)
    }

    @JavascriptInterface
    fun performAction(action: String, jsonString: String?) {
        when (action) {
            ACTION_PLAY_VIDEO -> {
                jsonString ?: return
                val playMediaModel = DeeplinkParser.parseContent(jsonString) ?: return
                // A fully watched video starts again from the beginning
                if (playMediaModel.lastSeek != null && playMediaModel.lastSeek == playMediaModel.durationInMiliSecond) {
                    playMediaModel.lastSeek = 0L
                }
                callbacks?.playVideo(playMediaModel)
            }

            ACTION_TEST_ATTEMPT,
            ACTION_TEST_REATTEMPT -> {
                // Unlike the image deeplinks, both test actions check storage permission on every
                // Android version. If it is missing, the payload is dropped after the request.
                if (!BooleanUtils.isTrue(
                        callbacks?.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    )
                ) {
                    callbacks?.requestStoragePermission(false)
                    return
                }

                jsonString?.let {
                    DeeplinkParser.parseContent(it)?.let { contentModel ->
                        callbacks?.reattemptTest(contentModel, action == ACTION_TEST_REATTEMPT)
                    }
                }
            }



            ACTION_SHOW_TEST_STATS -> {
                jsonString ?: return
                val model = DeeplinkParser.parseContent(jsonString) ?: return
                callbacks?.showTestStats(model)
            }

            ACTION_DOWNLOAD_FILE -> {
                // The payload is parsed before the permission check, so unparsable input returns
                // without asking for permission.
                val contentModel = DeeplinkParser.parseContent(jsonString) ?: return
                if (!BooleanUtils.isTrue(callbacks?.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    callbacks?.requestStoragePermission(false)
                    return
                }

                // The format match is exact and case-sensitive. "pdf" opens in the viewer with
                // download on, and "zip" goes to downloadZip. Any other non-empty value, "PDF"
                // included, opens with download off, and an empty format does nothing.
                if (contentModel.format == "pdf") {
                    val attachment = Attachment().apply {
                        fileName = contentModel.name
                        url = contentModel.url
                        id = contentModel.id
                    }
                    callbacks?.openAttachment(attachment, true)
                } else if (contentModel.format == "zip") {
                    callbacks?.downloadZip(contentModel)
                } else if (BooleanUtils.isNotEmpty(contentModel.format)) {
                    val attachment = Attachment().apply {
                        fileName = contentModel.name
                        url = contentModel.url
                        id = contentModel.id
                    }
                    callbacks?.openAttachment(attachment, false)
                }
            }

            ACTION_DOWNLOAD_VIDEO_OFFLINE,
            ACTION_REMOVE_VIDEO_OFFLINE -> {
                jsonString ?: return
                val model = DeeplinkParser.parseContent(jsonString) ?: return
                // removeVideo is true only for the remove action.
                callbacks?.downloadOrRemoveVideo(model, action == ACTION_REMOVE_VIDEO_OFFLINE)
            }

            ACTION_GET_REFRESH_TOKEN -> callbacks?.getRefreshToken()
            ACTION_CLOSE -> callbacks?.close()
            SELECT_DEFAULT_STATE -> {
                jsonString ?: return
                val deepLinkModel = DeeplinkParser.parseDeeplink(jsonString) ?: return
                // A deeplink without paramOne selects an empty name.
                callbacks?.selectDefaultState(deepLinkModel.paramOne ?: "")
            }
            FETCH_DEFAULT_STATE -> callbacks?.fetchDefaultState()
            ACTION_WEB_BACK_EVENT_ADDED -> callbacks?.onWebBackEventAdded()
            OPEN_WEBVIEW -> {
                jsonString ?: return
                val deeplink = DeeplinkParser.parseDeeplink(jsonString) ?: return
                callbacks?.openWebView(deeplink)
            }

            OPEN_GO_LIVE -> {
                jsonString ?: return
                val deeplink = DeeplinkParser.parseDeeplink(jsonString) ?: return
                callbacks?.openGoLive(deeplink)
            }

            ACTION_REQUEST_STORAGE_PERMISSION -> {
                // Both storage actions use one callback. Only the Boolean differs: true here and
                // false for the check action.
                callbacks?.requestStoragePermission(true)
            }

            ACTION_CHECK_STORAGE_PERMISSION -> {
                callbacks?.requestStoragePermission(false)
            }

            ACTION_GET_OFFLINE_DOWNLOAD_LIST -> {
                jsonString?.let {
                    // The list payload is passed on as a raw string. Null or empty strings are
                    // ignored.
                    if (BooleanUtils.isNotEmpty(jsonString)) {
                        callbacks?.getOfflineDownloadList(jsonString)
                    }
                }
            }
        }
    }

    /**
     * Implemented by the screen hosting the page. Each method is called from performAction or a
     * deeplink handler after parsing, and hasPermission is checked before the storage-dependent
     * actions.
     */
    interface WebViewJSBridgeCallbacks {
        fun playVideo(contentModel: ContentBaseModel)
        fun reattemptTest(contentModel: ContentBaseModel, isReattempt: Boolean)
        fun downloadZip(contentModel: ContentBaseModel)
        fun openAttachment(attachment: Attachment, downloadOnViewer: Boolean)
        fun openContacts(deeplink: DeeplinkModel)
        fun getRefreshToken()
        fun onWebBackEventAdded()
        fun fetchDefaultState()
        fun selectDefaultState(name: String)
        fun showTestStats(contentModel: ContentBaseModel)
        fun downloadOrRemoveVideo(contentModel: ContentBaseModel, removeVideo: Boolean)
        fun getOfflineDownloadList(list: String)
        fun close()
        fun openDeeplink(deeplink: DeeplinkModel)
        fun onPaymentDeeplink(deeplink: DeeplinkModel)
        fun openGoLive(deeplink: DeeplinkModel)
        fun requestPermissions(requestCode: Int, permissions: Array<Permission>)
        fun hasPermission(permission: String): Boolean
        fun openImagePicker(bundle: Bundle)
        fun openWebView(deeplink: DeeplinkModel)
        fun requestStoragePermission(requestPermission: Boolean)
    }
}
