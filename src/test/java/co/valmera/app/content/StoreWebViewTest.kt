/*
 * Robolectric tests for the store web view activity and its JavaScript bridge. Pages are opened
 * through a deeplink whose last path segment is the server page URL in URL-safe Base64. The bridge
 * is taken from the shadow WebView under the name mobile, and each bridge action is followed by
 * idle. Results are read mainly from lastLoadedUrl, which holds either the page URL or the newest
 * javascript: callback sent to the page, and from the activities the screen starts. The tests
 * cover back handling, secure windows, downloads, deeplinks answered through activity results,
 * permissions, full-screen views and the file chooser.
 */
package co.valmera.app.content

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.webkit.WebChromeClient
import co.valmera.app.ui.common.notifications.NotificationsActivity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import co.valmera.app.ServerTest
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewActivity
import co.valmera.app.ui.common.videostore.webview.WebViewJSBridge
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.yasir.R
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StoreWebViewTest : ServerTest() {

    /**
     * Each screen is set up and then idled, so the first page load has already been issued when a
     * test starts asserting.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(StoreCommonWebViewActivity::class.java, intent).setup().get().also { idle() }

    /**
     * route picks the deeplink path: webview for a plain page, wv/sc where FLAG_SECURE is
     * expected. NO_WRAP keeps the encoded URL on one line, and URL_SAFE keeps '/' and '+' out of
     * the path segment.
     */
    private fun page(path: String = "store", route: String = "webview") = Intent(Intent.ACTION_VIEW,
        Uri.parse("https://host/app/open/$route/" + Base64.encodeToString((server.url + path).toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)))

    private fun openPage(path: String = "store", route: String = "webview") = open(page(path, route))

    private val StoreCommonWebViewActivity.webView get() = findViewById<WebView>(R.id.web_view)
    /**
     * This is the object registered as a JavaScript interface under "mobile"; the cast fails if a
     * different type is registered.
     */
    private val StoreCommonWebViewActivity.bridge get() = shadowOf(webView).getJavascriptInterface("mobile") as WebViewJSBridge
    /**
     * lastLoadedUrl records both page loads and javascript: calls, so it shows the latest message
     * sent to the page.
     */
    private val StoreCommonWebViewActivity.lastJs get() = shadowOf(webView).lastLoadedUrl

    /**
     * Calls performAction directly, the way page script would, then idles so asynchronous handling
     * finishes before the test asserts.
     */
    private fun StoreCommonWebViewActivity.act(action: String, json: String? = null) {
        bridge.performAction(action, json)
        idle()
    }

    /**
     * Grants WRITE_EXTERNAL_STORAGE on the application shadow, so later permission checks see it
     * as granted.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Test
    fun deeplinkLoadsThePageAndBackGoesToThePageFirst() {
        val activity = openPage()
        assertEquals(server.url + "store", activity.lastJs)
        // A plain webview deeplink leaves FLAG_SECURE clear, and the WebView never allows mixed
        // content.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.webView.settings.mixedContentMode)
        // Progress below 100 shows the progress bar, and 100 hides it.
        shadowOf(activity.webView).webChromeClient.onProgressChanged(activity.webView, 40)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress_bar).visibility)
        shadowOf(activity.webView).webChromeClient.onProgressChanged(activity.webView, 100)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar).visibility)

        // After the page finishes loading and registers a back handler, back is forwarded to
        // onMobileBackPressed and the screen stays open.
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, server.url + "store")
        activity.act("ACTION_WEB_BACK_EVENT_ADDED")
        activity.onBackPressed(); idle()
        assertEquals("javascript:onMobileBackPressed()", activity.lastJs)
        assertFalse(activity.isFinishing)

        // A page that registered no back handler finishes on back.
        val plain = openPage()
        plain.onBackPressed()
        assertTrue(plain.isFinishing)

        // FLAG_SECURE comes either from createIntent's third argument or from the wv/sc route. An
        // intent with no URL finishes at once.
        val secure = open(StoreCommonWebViewActivity.createIntent(app, server.url + "store", true))
        assertTrue(secure.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        val marked = openPage(route = "wv/sc")
        assertEquals(server.url + "store", marked.lastJs)
        assertTrue(marked.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertTrue(open(Intent(app, StoreCommonWebViewActivity::class.java)).isFinishing)
    }

    @Test
    fun bridgeActionsReachTheirHandlers() {
        val activity = openPage()
        // Runs an action and returns the next started activity, or null if none was started; each
        // call consumes that intent.
        fun started(action: String, json: String? = null): Intent? {
            activity.act(action, json)
            return shadowOf(activity).nextStartedActivity
        }
        assertEquals(OnlineExoPlayerActivity::class.java.name,
            started("ACTION_PLAY_VIDEO", """{"id":11,"name":"Intro","lastSeek":90,"durationInMiliSecond":90}""")!!.component!!.className)
        assertEquals(StoreTestStatsActivity::class.java.name,
            started("ACTION_SHOW_TEST_STATS", """{"id":61,"testId":"t-1","courseId":7}""")!!.component!!.className)
        // Without storage permission, the test attempt starts nothing and reports hasPermission
        // false to the page. After the grant, the same action opens CMSWebviewActivity.
        assertNull(started("ACTION_TEST_ATTEMPT", """{"id":61,"testUrl":"x"}"""))
        assertEquals("javascript:onPermissionUpdate('{\"type\":\"STORAGE\",\"hasPermission\":false}')", activity.lastJs)
        grantStorage()
        assertEquals(CMSWebviewActivity::class.java.name, started("ACTION_TEST_ATTEMPT", """{"id":61,"testUrl":"x"}""")!!.component!!.className)
        // isTestNative 1 sends the reattempt to the native instructions screen.
        assertEquals(InstructionsActivity::class.java.name,
            started("ACTION_TEST_REATTEMPT", """{"id":61,"testId":"t-1","isTestNative":1}""")!!.component!!.className)

        // SELECT_DEFAULT_STATE stores paramOne as dataManager.selectedState, and
        // FETCH_DEFAULT_STATE echoes it back to the page.
        activity.act("SELECT_DEFAULT_STATE", """{"paramOne":"Goa"}""")
        assertEquals("Goa", dataManager.selectedState)
        activity.act("FETCH_DEFAULT_STATE")
        assertEquals("javascript:fetchDefaultState('{\"stateSelected\":\"Goa\"}')", activity.lastJs)
        // The page receives the current dataManager.accessToken through onRefreshAccessToken.
        activity.act("ACTION_GET_REFRESH_TOKEN")
        assertEquals("javascript:onRefreshAccessToken('${dataManager.accessToken}')", activity.lastJs)
        activity.act("ACTION_CHECK_STORAGE_PERMISSION")
        assertEquals("javascript:onPermissionUpdate('{\"type\":\"STORAGE\",\"hasPermission\":true}')", activity.lastJs)

        // An unknown action starts nothing and sends no script: lastJs is still the earlier
        // permission message, and the screen stays open.
        activity.act("ACTION_NOT_KNOWN", "{}")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("javascript:onPermissionUpdate('{\"type\":\"STORAGE\",\"hasPermission\":true}')", activity.lastJs)
        assertFalse(activity.isFinishing)

        // ACTION_CLOSE finishes the screen with RESULT_OK.
        activity.act("ACTION_CLOSE")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageDownloadsReportProgressToThePage() {
        grantStorage()
        val activity = openPage()
        // The PDF with id 31 reports state 2 with progress 100. The gone.pdf download (id 32)
        // instead ends with a state 3 message, and PdfViewerActivity is the next activity started.
        activity.act("ACTION_DOWNLOAD_FILE", """{"id":31,"name":"notes.pdf","format":"pdf","url":"${server.url}files/notes.pdf"}""")
        assertEquals("javascript:onFileDownloadProgress('{\"id\":31,\"url\":\"${server.url}files/notes.pdf\",\"state\":2,\"progress\":100}')", activity.lastJs)
        activity.act("ACTION_DOWNLOAD_FILE", """{"id":32,"name":"gone.pdf","format":"pdf","url":"${server.url}files/gone.pdf"}""")
        assertTrue(activity.lastJs.contains("\"state\":3"))
        assertEquals(PdfViewerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // WorkManager is initialised with a default configuration before the zip download. The
        // loop then polls up to 100 times, 50 ms apart (about 5 seconds), until a state 2 message
        // arrives.
        androidx.work.WorkManager.initialize(app, androidx.work.Configuration.Builder().build())
        activity.act("ACTION_DOWNLOAD_FILE", """{"id":51,"name":"pack.zip","format":"zip","url":"${server.url}files/pack.zip"}""")
        for (i in 1..100) if (!activity.lastJs.contains("\"state\":2")) { Thread.sleep(50); idle() }
        assertEquals("javascript:onFileDownloadProgress('{\"id\":51,\"url\":\"${server.url}files/pack.zip\",\"state\":2,\"progress\":100}')", activity.lastJs)

        // The offline video download sends an onOfflineDownloadListUpdate containing status 3.
        // Removing id 41 then sends an empty list, and lastJs doubles as the failure message.
        activity.act("ACTION_DOWNLOAD_VIDEO_OFFLINE", """{"id":41,"name":"Lesson","url":"${server.url}files/lesson.m3u8"}""")
        assertTrue(activity.lastJs, activity.lastJs.startsWith("javascript:onOfflineDownloadListUpdate") && activity.lastJs.contains("\"status\":3"))
        activity.act("ACTION_REMOVE_VIDEO_OFFLINE", """{"id":41}""")
        assertEquals("javascript:onOfflineDownloadListUpdate('{\"offlineDownloadedItemList\":[]}')", activity.lastJs)

        // a download that ends after the user left the page opens nothing and does not crash
        val crashes = mutableListOf<Throwable>()
        // Errors RxJava cannot deliver to a subscriber go to this handler, so anything thrown
        // after the activity is destroyed lands in crashes, which must stay empty.
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        // The controller is kept so the activity can be paused, stopped and destroyed before idle
        // lets the started download complete.
        val left = Robolectric.buildActivity(StoreCommonWebViewActivity::class.java, page()).setup()
        idle()
        left.get().bridge.performAction("ACTION_DOWNLOAD_FILE", """{"id":33,"name":"gone2.pdf","format":"pdf","url":"${server.url}files/gone2.pdf"}""")
        left.pause().stop().destroy()
        idle()
        assertEquals(emptyList<Throwable>(), crashes)
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun pageDeeplinksAnswerThePageAndChromeDrivesTheScreen() {
        val activity = openPage()
        // Runs a call that starts an activity for result, answers it with RESULT_OK and
        // paymentStatus paid, then checks the script sent to the page. Each entry point maps that
        // same result to a different page callback.
        fun answered(js: String, call: () -> Unit) {
            call(); idle()
            val started = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("paymentStatus", "paid")); idle()
            assertEquals(js, activity.lastJs)
        }
        answered("javascript:onPaymentUpdated('{\"paymentStatus\":\"paid\"}')") { activity.bridge.onDeeplinkExecutedV2("""{"screen":"UTIL_PAYMENTS_V2"}""") }
        answered("javascript:onMobileUpdate('{\"paymentStatus\":\"paid\"}')") { activity.bridge.onDeeplinkExecuted("""{"deeplink":{"screen":"UTIL_CONTACTS"}}""") }
        // For a live class the page gets only onLiveClassEnd, without the result data.
        answered("javascript:onLiveClassEnd()") { activity.act("OPEN_GO_LIVE", """{"screen":"LIVE"}""") }
        answered("javascript:onWebviewQuit('{\"paymentStatus\":\"paid\"}')") { activity.act("OPEN_WEBVIEW", """{"screen":"UTIL_WEBVIEW","paramOne":"${server.url}pay"}""") }
        // Not every screen answers the page: SCREEN_NOTIFICATIONS is started as a plain activity.
        activity.bridge.onDeeplinkExecutedV2("""{"screen":"SCREEN_NOTIFICATIONS"}"""); idle()
        assertEquals(NotificationsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The permission result is fed back with the request code and permissions the activity
        // asked for, and the page then receives onRequestPermissionUpdate.
        activity.act("ACTION_REQUEST_STORAGE_PERMISSION")
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)); idle()
        assertEquals("javascript:onRequestPermissionUpdate('{\"type\":\"STORAGE\",\"hasPermission\":true}')", activity.lastJs)

        val chrome = shadowOf(activity.webView).webChromeClient
        // Showing a custom view forces landscape, and back restores the user orientation.
        chrome.onShowCustomView(View(activity)) {}
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        activity.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.requestedOrientation)

        var picked: Array<Uri>? = null
        // FileChooserParams is abstract, so every getter is supplied. The screen starts the
        // chooser for result, and the returned data Uri reaches the callback as a one-element
        // array.
        chrome.onShowFileChooser(activity.webView, { picked = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        }); idle()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://docs/1"))); idle()
        assertEquals("content://docs/1", picked!!.single().toString())
    }
}
