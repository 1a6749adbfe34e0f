/*
 * Hosts a store web page in a WebView and acts as its native side: the page calls in through the
 * JavaScript object named mobile, and each answer to the page goes back as a javascript: URL that
 * calls a page function, usually with a JSON string argument. Requests that need another screen go
 * through activity-result launchers, and each launcher's result becomes one page callback.
 * Attachment, ZIP and video downloads, camera, microphone and storage permissions, the file
 * chooser and fullscreen mode are all handled here and reported to the page the same way. setUp
 * registers launchers and observers before loading the page, since the page can call back as soon
 * as it runs. The activity-scoped view model holds the state shared with the bridge, such as
 * download records, the chosen state and the page-loaded and back-event flags.
 */
package co.valmera.app.ui.common.videostore.webview

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.batchdetail.FileDownloadWorker
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.yasir.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import co.valmera.app.databinding.StoreWebViewBinding
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.chrome.FileChooserChromeClient
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.common.helpers.listeners.DownloadListener
import co.valmera.app.ui.common.offline.download.VideoDownloadManager
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewViewModel
import co.valmera.app.ui.common.store.webview.StoreWebViewClient
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.ArrayUtils
import co.valmera.app.utils.AttachmentUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.PermissionUseCase
import co.valmera.app.utils.contracts.AppStartActivityResultContract
import co.valmera.app.utils.contracts.GalleryPickContract
import co.valmera.app.utils.contracts.OnlineExoPlayerResultContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * Implements the callback interfaces of the JavaScript bridge, the WebView client and the chrome
 * client, so one object receives page calls, page-load events, file-chooser requests, media
 * permission requests and view changes.
 */
class StoreCommonWebViewFragment : BaseFragment(), WebViewJSBridge.WebViewJSBridgeCallbacks,
    StoreWebViewClient.StoreWebViewClientCallbacks, FileChooserChromeClient.FileChooserListener,
    FileChooserChromeClient.PermissionListener, FileChooserChromeClient.ViewListener {

    companion object {

        /**
         * Bundle keys for the page URL and the secure-window option; they are only read back in
         * onCreate.
         */
        private const val PARAM_ARG_URL = "PARAM_ARG_URL"
        private const val PARAM_ARG_ENABLE_SECURE = "PARAM_ARG_ENABLE_SECURE"

        /**
         * enableSecure is compared with ApiConstants.YesNo.YES through BooleanUtils.isYes in
         * onCreateView to decide whether the window gets FLAG_SECURE.
         */
        fun newInstance(url: String, enableSecure: Int) = StoreCommonWebViewFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM_ARG_URL, url)
                putInt(PARAM_ARG_ENABLE_SECURE, enableSecure)
            }
        }
    }

    /**
     * Non-null only between onCreateView and the end of the view; every use goes through ?. so
     * calls after that are skipped rather than crashing.
     */
    private var binding: StoreWebViewBinding? = null
    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with anything else in the
     * same activity that asks for StoreCommonWebViewViewModel, and it is also handed to the
     * JavaScript bridge.
     */
    private var viewModel: StoreCommonWebViewViewModel? = null
    private var videoDownloadManager: VideoDownloadManager? = null
    private var url: String? = null
    /**
     * Starts as YES, so if the fragment is created without arguments the secure flag still
     * applies.
     */
    private var secureOption: Int? = ApiConstants.YesNo.YES.value

    /**
     * Each launcher is tied to exactly one result handler below, so which launcher starts a screen
     * decides which page callback receives the result.
     */
    private var fileChooserLauncher: ActivityResultLauncher<Intent>? = null
    private var contactsLauncher: ActivityResultLauncher<Intent>? = null
    private var paymentLauncher: ActivityResultLauncher<Intent>? = null
    private var utilPaymentsLauncher: ActivityResultLauncher<Intent>? = null
    private var playerLauncher: ActivityResultLauncher<Intent>? = null
    private var testLauncher: ActivityResultLauncher<Intent>? = null
    private var webViewLauncher: ActivityResultLauncher<Intent>? = null
    private var goLiveLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Guards downloadZIP so only one ZIP download runs per fragment; it is set when a download is
     * enqueued and cleared when the work reaches a finished state.
     */
    private var isDownloadInProgress = false

    /**
     * The latest WebView media permission request; it is kept so onPermissionResult can grant or
     * deny it after the runtime permission dialog returns.
     */
    private var permissionRequest: PermissionRequest? = null
    /**
     * Kept so file-chooser results and back presses can reach the pending chooser callbacks it
     * holds.
     */
    private var fileChooserClient: FileChooserChromeClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt falls back to YES when the key is missing, matching the field's starting value.
        arguments?.let {
            url = it.getString(PARAM_ARG_URL)
            secureOption = it.getInt(PARAM_ARG_ENABLE_SECURE, ApiConstants.YesNo.YES.value)
        }

        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(StoreCommonWebViewViewModel::class.java)
        // The application-wide manager is used, so download state and its cancel listener are
        // shared beyond this fragment.
        videoDownloadManager = (requireApplication() as ValmeraApplication).getVideoDownloadManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = StoreWebViewBinding.inflate(inflater, container, false)
        // FLAG_SECURE is set on the hosting activity's window, not only on this view, so
        // screenshots and screen recording are blocked for the whole activity while it is set.
        if (BooleanUtils.isYes(secureOption)) {
            requireActivity().window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        return binding?.root
    }

    /**
     * Order matters: launchers and observers must exist before setupWebView loads the page,
     * because the page may call the bridge, and so launch screens or trigger observers, right
     * after loading.
     */
    override fun setUp(view: View) {
        registerLaunchers()
        observeData()
        setupWebView()
    }

    override fun onDestroy() {
        // The WebView is cleaned up before the fragment's own teardown runs.
        binding?.webView?.cleanUp()
        super.onDestroy()
    }

    fun registerLaunchers() {

        // File-chooser results come back here for both the callback-array chooser and the
        // single-Uri chooser held by fileChooserClient.
        fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            handleFileChooserActivityResult(activityResult)
        }
        // Used both for contact deeplinks and for openImagePicker; both results reach the page as
        // onMobileUpdate.
        contactsLauncher = registerForActivityResult(GalleryPickContract()) {
            handleMobileUpdate(it)
        }
        // Payment deeplinks other than UTIL_PAYMENTS_V2 land here, and their result is also
        // reported as onMobileUpdate.
        paymentLauncher = registerForActivityResult(AppStartActivityResultContract()) {
            handleMobileUpdateResult(it)
        }
        utilPaymentsLauncher = registerForActivityResult(AppStartActivityResultContract()) {
            handlePaymentUpdated(it)
        }
        playerLauncher = registerForActivityResult(OnlineExoPlayerResultContract()) {
            handlePlayerClose(it)
        }
        testLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleTestAttempted(it)
        }
        webViewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handlePaymentResult(it)
        }
        goLiveLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleLiveClassEnd(it)
        }
    }

    fun observeData() {

        // Observed with the fragment itself as lifecycle owner, so updates stop only when the
        // fragment is destroyed, not when its view is.
        viewModel?.getDownloadProgress()?.observe(this) {
            handleDownloadProgress(it)
        }

        viewModel?.getOfflineDownloadList()?.observe(this) {
            handleOfflineDownloadList(it)
        }
    }

    fun setupWebView() {
        // The chrome client receives the layouts it needs to switch between page content and
        // fullscreen video, and is stored so later results and back presses can reach its pending
        // callbacks.
        val chromeClient = FileChooserChromeClient(binding?.nonVideoLayout, binding?.videoLayout, binding?.progressBar, binding?.webView).also {
            this@StoreCommonWebViewFragment.fileChooserClient = it
            it.setFileChooserListener(this)
            it.setPermissionListener(this)
            it.setViewListener(this)
        }
        binding?.webView?.webChromeClient = chromeClient
        // Remote debugging of WebView content is switched off process-wide, not only for this
        // WebView.
        WebView.setWebContentsDebuggingEnabled(false)
        binding?.webView?.settings?.apply {
            useWideViewPort = true
            javaScriptEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            // With MIXED_CONTENT_NEVER_ALLOW, an HTTPS page cannot load HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // The whole user agent is replaced, so the page sees only the text Mobile-Android and
            // not the default WebView agent.
            userAgentString = "Mobile-Android"
        }
        binding?.webView?.webViewClient = StoreWebViewClient(this)
        binding?.webView?.loadUrl(url)
        binding?.webView?.isLongClickable = false
        // Exposes the bridge to page scripts as window.mobile; the bridge gets this fragment for
        // callbacks and the view model for shared state.
        binding?.webView?.addJavascriptInterface(WebViewJSBridge(this, viewModel), "mobile")
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The target screen decides the launcher: UTIL_PAYMENTS_V2 results reach the page as
     * onPaymentUpdated, every other screen's result as onMobileUpdate.
     */
    override fun onPaymentDeeplink(deeplinkModel: DeeplinkModel) {
        val intent = DeeplinkNavigator.getDeeplinkIntent(requireContext(), deeplinkModel)

        if (deeplinkModel.screen == "UTIL_PAYMENTS_V2") {
            utilPaymentsLauncher?.launch(intent)
        }else {
            paymentLauncher?.launch(intent)
        }
    }

    override fun onContactsDeeplink(deeplinkModel: DeeplinkModel) {
        val intent = DeeplinkNavigator.getDeeplinkIntent(requireContext(), deeplinkModel)
        // Only launched when DeeplinkNavigator returns an intent; a null intent is dropped
        // silently.
        intent?.let { contactsLauncher?.launch(it) }
    }

    override fun onWebViewDeeplink(deeplinkModel: DeeplinkModel) {
        val intent = DeeplinkNavigator.getDeeplinkIntent(requireContext(), deeplinkModel)
        webViewLauncher?.launch(intent)
    }

    override fun onLiveClassDeeplink(deeplinkModel: DeeplinkModel) {
        val intent = DeeplinkNavigator.getDeeplinkIntent(requireContext(), deeplinkModel)
        goLiveLauncher?.launch(intent)
    }

    /**
     * Started without a launcher, so the page gets no callback when that screen closes.
     */
    override fun openDeeplink(deeplinkModel: DeeplinkModel) {
        DeeplinkNavigator.openDeeplink(requireContext(), deeplinkModel)
    }

    /**
     * Finishes the whole hosting activity with RESULT_OK and no data, unlike finishWithResult,
     * which attaches a bundle.
     */
    override fun close() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onPageLoaded() {
        viewModel?.setPageLoaded(true)
    }

    override fun onFetchDefaultState() {
        // The JSON goes inside a single-quoted JavaScript string; for a saved state Goa the URL
        // becomes javascript:fetchDefaultState('{"stateSelected":"Goa"}').
        loadOnWebView("javascript:fetchDefaultState('${JsonObject().apply {
            addProperty("stateSelected", viewModel?.getDataManager()?.getSelectedState())
        }}')")
    }

    override fun onStateSelected(state: String) {
        viewModel?.getDataManager()?.setSelectedState(state)
    }

    override fun openExternalIntent(webIntent: Intent) {
        // Only started when some activity can handle the intent, which avoids
        // ActivityNotFoundException; otherwise the request is dropped with no page callback.
        if (webIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(webIntent)
        }
    }

    override fun onCourseSelected(courseId: String) {
        viewModel?.selectCourse(courseId)
    }

    /**
     * Every branch reports its state to the page through notifyDownloadProgress before the file is
     * opened, so the page can update its UI first.
     */
    override fun onAttachmentDownload(attachment: Attachment, openInPdfViewer: Boolean) {
        if (AttachmentUtils.isAttachmentDownloaded(requireContext(), attachment)) {
            // Already on disk: the page is told FILE_ALREADY_DOWNLOADED with progress -1 and the
            // local copy opens at once without downloading.
            notifyDownloadProgress(attachment.id, attachment.url, ApiConstants.DownloadStatus.FILE_ALREADY_DOWNLOADED.state, -1)
            FileUtils.openFile(requireContext(), AttachmentUtils.getAttachmentFile(requireContext(), attachment))
        } else {
            notifyDownloadProgress(attachment.id, attachment.url, ApiConstants.DownloadStatus.DOWNLOAD_START.state, 0)
            AttachmentUtils.downloadAttachment(requireContext(), attachment, object : DownloadListener {
                override fun onProgress(downloadId: Int, url: String, bytesDownloadedSoFar: Long, totalBytes: Long, progress: Int) {
                    notifyDownloadProgress(attachment.id, attachment.url, ApiConstants.DownloadStatus.DOWNLOAD_IN_PROGRESS.state, progress)
                }

                override fun onError(downloadId: Int, url: String, errorMessage: String?) {
                    notifyDownloadProgress(attachment.id, attachment.url, ApiConstants.DownloadStatus.DOWNLOAD_FAILED.state, -1)
                    // isAdded is checked because the listener may fire after the fragment has
                    // detached, when requireActivity would throw; in that case only the page
                    // notification happens.
                    if (openInPdfViewer && isAdded) {
                        val intent = Intent(context, PdfViewerActivity::class.java)
                        // Falls back to viewing the remote URL in the PDF viewer when the download
                        // fails and the caller asked for the viewer.
                        intent.putExtra("PARAM_DOC_URL", attachment.url)
                        requireActivity().startActivity(intent)
                    }
                }

                override fun onCancel(downloadId: Int, url: String, errorMessage: String?) {
                    // A cancelled download is handled exactly like a failure, including the
                    // PDF-viewer fallback.
                    onError(downloadId, url, errorMessage)
                }

                override fun onComplete(downloadId: Int, url: String, filePath: String?) {
                    notifyDownloadProgress(attachment.id, attachment.url, ApiConstants.DownloadStatus.DOWNLOAD_SUCCESS.state, 100)
                    // The file is opened only when a non-empty path came back and the fragment is
                    // still attached.
                    if (BooleanUtils.isNotNullOrEmpty(filePath) && isAdded) {
                        val file = File(filePath)
                        FileUtils.openFile(requireContext(), file)
                    }
                }
            })
        }
    }

    override fun downloadZIP(contentBaseModel: ContentBaseModel) {

        val url = contentBaseModel.url
        // No URL means nothing is enqueued and the page gets no progress message at all.
        if (url.isNullOrEmpty()) return

        val videoId = contentBaseModel.id
        val videoUrl = contentBaseModel.url

        // A second request while one is running is rejected with DOWNLOAD_ALREADY_IN_PROGRESS and
        // -1, and the running download continues.
        if (isDownloadInProgress) {
            notifyDownloadProgress(videoId, videoUrl, ApiConstants.DownloadStatus.DOWNLOAD_ALREADY_IN_PROGRESS.state, -1)
            return
        }

        notifyDownloadProgress(videoId, videoUrl, ApiConstants.DownloadStatus.DOWNLOAD_START.state, 0)
        isDownloadInProgress = true

        // The returned pair is used with first as the WorkManager and second as the enqueued
        // request, whose id looks up the work's live status.
        FileDownloadWorker.enqueueDownload(requireContext(), contentBaseModel.url, contentBaseModel.name).apply {
            lifecycleScope.launch {
                val workInfoLiveData = first.getWorkInfoByIdLiveData(second.id)
                // Observed with the view lifecycle, so status updates stop when the view is
                // destroyed; isDownloadInProgress is only reset by a finished state seen here.
                workInfoLiveData.observe(this@StoreCommonWebViewFragment.viewLifecycleOwner) { workInfo ->
                    workInfo?.let { info ->
                        if (info.state == WorkInfo.State.RUNNING) {
                            // RUNNING reports progress 0 each time it is observed; no percentage
                            // is read from the work.
                            notifyDownloadProgress(videoId, videoUrl, ApiConstants.DownloadStatus.DOWNLOAD_IN_PROGRESS.state, 0)
                        } else if (info.state.isFinished) {
                            isDownloadInProgress = false
                            if (info.state == WorkInfo.State.SUCCEEDED) {
                                notifyDownloadProgress(videoId, videoUrl, ApiConstants.DownloadStatus.DOWNLOAD_SUCCESS.state, 100)
                            } else {
                                notifyDownloadProgress(videoId, videoUrl, ApiConstants.DownloadStatus.DOWNLOAD_FAILED.state, -1)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by ZIP and attachment downloads; the view model builds the JSON, and states with no
     * percentage (already downloaded, already in progress, failed) pass -1.
     */
    fun notifyDownloadProgress(videoId: Int, videoUrl: String?, state: Int, progress: Int) {
        loadOnWebView("javascript:onFileDownloadProgress('${viewModel?.getDownloadProgressJson(videoId,videoUrl,state,progress)}')")
    }

    override fun openTest(contentBaseModel: ContentBaseModel, isPracticeTest: Boolean) {
        // A native test (isTestNative equals YES) opens the instructions screen with the test id
        // and CMS token; any other value opens the test URL in the CMS web view. Either way the
        // result reaches the page as onTestAttempted.
        val intent = if (contentBaseModel.isTestNative == ApiConstants.YesNo.YES.value) {
            Intent(context, InstructionsActivity::class.java).apply {
                putExtra("PARAM_TEST_ID", contentBaseModel.testId)
                putExtra("PARAM_CMS_ACT", contentBaseModel.cmsAccessToken)
            }
        } else {
            Intent(context, CMSWebviewActivity::class.java).apply {
                putExtra("PARAM_CMS_URL", contentBaseModel.testUrl)
            }
        }
        testLauncher?.launch(intent)
    }

    override fun openTestStats(contentBaseModel: ContentBaseModel) {
        val intent = StoreTestStatsActivity.createIntent(requireContext(), contentBaseModel)
        startActivity(intent)
    }

    override fun playVideo(contentBaseModel: ContentBaseModel) {
        // Sampling is on when isSamplingEnabled is YES, and samplingDuration is passed with it;
        // the player's result reaches the page as onPlayerClose.
        val intent = OnlineExoPlayerActivity.createIntent(
            requireContext(), contentBaseModel,
            1, BooleanUtils.isYes(contentBaseModel.isSamplingEnabled), contentBaseModel.samplingDuration
        )
        playerLauncher?.launch(intent)
    }

    /**
     * The caller's bundle goes into the result intent under the key data, then the activity
     * finishes with RESULT_OK.
     */
    override fun finishWithResult(resultData: Bundle) {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("data", resultData))
        activity?.finish()
    }

    override fun toggleFullScreen(enterFullScreen: Boolean) {

        // If the activity or window is gone, nothing changes.
        val attrs = activity?.window?.attributes
        attrs?.let {
            if (enterFullScreen) {
                // Entering adds FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON to the existing flags,
                // forces landscape and hides the system bars in sticky immersive mode; leaving
                // clears only those two flags, shows the bars and returns orientation to the
                // user's choice.
                attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                activity?.window?.attributes = attrs
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                activity?.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            } else {
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                activity?.window?.attributes = attrs
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }
        }
    }

    override fun openFileChooser(params: WebChromeClient.FileChooserParams?) {
        val fileIntent: Intent? = params?.createIntent()
        // Multiple selection is allowed only when the page asked for MODE_OPEN_MULTIPLE.
        if (fileIntent != null) {
            fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (params.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE))
        }
        // The system chooser wraps the intent so the user can pick which app provides the file;
        // the result arrives in handleFileChooserActivityResult.
        fileChooserLauncher?.launch(Intent.createChooser(fileIntent, getString(R.string.select_file)))
    }

    // Delivers the picked files to the pending WebView file chooser callback
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {

        fileChooserClient?.let {
            // Only code 101 is handled; handleFileChooserActivityResult always passes 101, so
            // results from that path always get through.
            if (requestCode != 101) {
                return
            }

            if (it.filePathCallback != null) {
                // Stays null on cancel or when no data came back, and delivering null tells the
                // WebView the pick was cancelled.
                var results: Array<Uri>? = null

                if (resultCode == Activity.RESULT_OK) {

                    if (data != null) {
                        val dataString = data.dataString
                        val clipData = data.clipData

                        // clipData wins when present, giving one Uri per picked item; a picker
                        // returning three files yields a three-element array, while a single pick
                        // without clipData comes from dataString.
                        if (clipData != null) {
                            results = Array(clipData.itemCount) { i ->
                                clipData.getItemAt(i).uri
                            }
                        } else if (dataString != null) {
                            results = arrayOf(Uri.parse(dataString))
                        }
                    }

                }

                it.filePathCallback?.onReceiveValue(results)
                // Clearing the callback after one delivery lets the page open the chooser again
                // and keeps a later result from reusing it.
                it.filePathCallback = null

            }
        }

    }

    /**
     * Granted at once when the app already has the permission; otherwise a runtime request with
     * code 1022 is started and onPermissionResult grants or denies later.
     */
    override fun onAudioPermissionRequest(request: PermissionRequest) {
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            request.grant(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        } else {
            val permissions = ArrayUtils.getPermissionEnumsList(Manifest.permission.RECORD_AUDIO)
            val permissionUseCase: PermissionUseCase = PermissionUseCase.RuntimePermissions(1022, permissions)
            askPermissions(permissionUseCase)
        }
        // Stored in both branches, so a newer request replaces an older one still waiting for a
        // permission result.
        permissionRequest = request
    }

    /**
     * Code 1021 covers camera plus microphone; the request is granted directly only when both are
     * already held.
     */
    override fun onAudioVideoPermissionRequest(request: PermissionRequest) {
        if (hasPermission(Manifest.permission.RECORD_AUDIO) &&
                hasPermission(Manifest.permission.CAMERA)) {
            request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        } else {
            val permissions = ArrayUtils.getPermissionEnumsList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            val permissionUseCase: PermissionUseCase = PermissionUseCase.RuntimePermissions(1021, permissions)
            askPermissions(permissionUseCase)
        }
        permissionRequest = request
    }

    /**
     * Code 1023 covers the camera alone.
     */
    override fun onVideoPermissionRequest(request: PermissionRequest) {
        if (hasPermission(Manifest.permission.CAMERA)) {
            request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        } else {
            val permissions = ArrayUtils.getPermissionEnumsList(Manifest.permission.CAMERA)
            val permissionUseCase: PermissionUseCase = PermissionUseCase.RuntimePermissions(1023, permissions)
            askPermissions(permissionUseCase)
        }
        permissionRequest = request
    }

    override fun toggleProgress(showProgress: Boolean) {
        if (showProgress) {
            binding?.progressBar?.let { BooleanUtils.show(it) }
        } else {
            binding?.progressBar?.let { BooleanUtils.hide(it) }
        }
    }

    /**
     * The token is put in a single-quoted JavaScript string; if the view model is null the page
     * receives the text null.
     */
    override fun onRefreshAccessToken() {
        loadOnWebView("javascript:onRefreshAccessToken('${viewModel?.getAccessToken()}')")
    }

    /**
     * With requestPermission false the page just gets the current state through
     * onPermissionUpdate, as in {"type":"STORAGE","hasPermission":true}; with true it gets
     * onRequestPermissionUpdate, at once if already granted, or after the 1024 request in
     * onPermissionResult.
     */
    override fun checkStoragePermission(requestPermission: Boolean) {
        val hasPermission = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val data = JsonObject()
        data.addProperty("type", "STORAGE")
        data.addProperty("hasPermission", hasPermission)
        if (requestPermission) {
            if (hasPermission) {
                loadOnWebView("javascript:onRequestPermissionUpdate('$data')")
            } else {
                val permissions = ArrayUtils.getPermissionEnumsList(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                val permissionUseCase: PermissionUseCase = PermissionUseCase.RuntimePermissions(1024, permissions)
                askPermissions(permissionUseCase)
            }
        } else {
            loadOnWebView("javascript:onPermissionUpdate('${data}')")
        }
    }

    override fun onPermissionResult(permissionUseCase: PermissionUseCase) {
        super.onPermissionResult(permissionUseCase)
        // Each request code answers the permission request that started it; codes other than 1021
        // to 1024 only get the base class handling.
        when (permissionUseCase) {
            is PermissionUseCase.RuntimePermissions -> {
                when (permissionUseCase.requestCode()) {
                    1023 -> {
                        permissionRequest?.let { request ->
                            if (hasPermission(Manifest.permission.CAMERA)) {
                                // Grants everything the WebView asked for once the permission is
                                // held, otherwise denies the stored request.
                                request.grant(request.resources)
                            } else {
                                request.deny()
                            }
                        }
                    }
                    1022 -> {
                        permissionRequest?.let { request ->
                            if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                request.grant(request.resources)
                            } else {
                                request.deny()
                            }
                        }
                    }
                    1021 -> {
                        permissionRequest?.let { request ->
                            if (hasPermission(Manifest.permission.CAMERA)
                                && hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                // Grants what was allowed: if the user allows the camera but
                                // refuses the microphone, only video capture is granted and audio
                                // is left out.
                                request.grant(request.resources)
                            } else if (hasPermission(Manifest.permission.CAMERA)) {
                                request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                            } else if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                request.grant(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
                            } else {
                                request.deny()
                            }
                        }
                    }
                    1024 -> {
                        val data = JsonObject()
                        data.addProperty("type", "STORAGE")
                        // Uses the use case's own granted result rather than checking the
                        // permission again.
                        data.addProperty("hasPermission", permissionUseCase.isGranted())
                        loadOnWebView("javascript:onRequestPermissionUpdate('${data}')")
                    }
                }
            }
        }
    }

    /**
     * True only when the chrome client reports it handled the back press itself.
     */
    fun isFileChooserPending() = fileChooserClient?.onBackPressed() == true

    fun canWebViewGoBack() = BooleanUtils.orFalse(binding?.webView?.canGoBack())

    /**
     * Runs on the main dispatcher so calls arriving from the bridge reach the WebView on the main
     * thread, and is tied to the fragment lifecycle so pending calls are dropped once it ends.
     */
    fun loadOnWebView(url: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.webView?.loadUrl(url)
        }
    }

    override fun downloadVideo(contentBaseModel: ContentBaseModel, isSampling: Boolean) {

        // Everything here goes to application-wide state: the manager's cancel listener and the
        // app's secured-download and download-type settings are set before any decision is made.
        showLoading()

        videoDownloadManager?.setCancelListener {
            onDownloadCancel()
        }

        val renderersFactory = (requireApplication() as ValmeraApplication).getRenderersFactory(true)
        (requireApplication() as ValmeraApplication).setSecuredDownloads(contentBaseModel.securedDownloads ?: -1)
        (requireApplication() as ValmeraApplication).setDownloadType(2)

        val contentId = contentBaseModel.id
        // isDownloaded comes from the download manager by URL, while status comes from the view
        // model's saved record; the branches below combine both.
        val isDownloaded = videoDownloadManager?.isDownloaded(Uri.parse(contentBaseModel.url)) == true
        val status = viewModel?.getDownloadStatus(contentId.toString())

        // A sampling download drops any saved record and starts without saving a new one, whatever
        // the current state.
        if (isSampling) {

            viewModel?.removeDownload(contentId.toString())

            videoDownloadManager?.startDownload(
                childFragmentManager, contentBaseModel.name,
                Uri.parse(contentBaseModel.url), ".m3u8",
                renderersFactory, isSampling, contentBaseModel.host
            )

        } else {

            // Nothing on disk and status -1: the record is replaced and a full download starts.
            if (!isDownloaded && status == -1) {

                // Start new download
                viewModel?.removeDownload(contentId.toString())
                viewModel?.saveDownload(contentBaseModel)
                videoDownloadManager?.startDownload(
                    childFragmentManager, contentBaseModel.name,
                    Uri.parse(contentBaseModel.url), ".m3u8",
                    renderersFactory, false, contentBaseModel.host
                )
            } else if (isDownloaded && status == -1) {

                // Already on disk with status -1: only the record is saved, with status 3, and no
                // download starts.
                contentBaseModel.status = 3
                viewModel?.saveDownload(contentBaseModel)

            } else if (isDownloaded && viewModel?.getDownloadStatus(contentId.toString()) == 3) {

                viewModel?.removeDownload(contentId.toString())
                viewModel?.saveDownload(contentBaseModel)
                videoDownloadManager?.startDownload(
                    childFragmentManager, contentBaseModel.name,
                    Uri.parse(contentBaseModel.url), ".m3u8",
                    renderersFactory, false, contentBaseModel.host
                )

            } else if (viewModel?.getDownloadStatus(contentId.toString()) == 0) {

                viewModel?.saveDownload(contentBaseModel)
                videoDownloadManager?.startDownload(
                    childFragmentManager, contentBaseModel.name,
                    Uri.parse(contentBaseModel.url), ".m3u8",
                    renderersFactory, false, contentBaseModel.host
                )

            }
        }
    }

    /**
     * Calls loadUrl directly rather than through loadOnWebView, so it must be called on the main
     * thread.
     */
    fun notifyMobileBackPressed() {
        binding?.webView?.loadUrl("javascript:onMobileBackPressed()")
    }

    private fun onDownloadCancel() {
        setupCancelled()

        // Clear the cancel listener
        videoDownloadManager?.setCancelListener(null)
    }

    /**
     * activityResults holds a Uri only for RESULT_OK with data; it is used only by the single-Uri
     * chooser path.
     */
    private fun handleFileChooserActivityResult(result: ActivityResult) {
        val data = result.data
        var activityResults: Uri? = null
        if (data?.data != null && result.resultCode == Activity.RESULT_OK) {
            activityResults = data.data
        }

        // The callback-array chooser is checked first; the single-Uri chooser gets a result only
        // when no array callback is pending.
        if (fileChooserClient?.filePathCallback != null) {
            handleFileChooserResult(101, result.resultCode, result.data)
        } else if (fileChooserClient?.uploadMessage != null) {
            fileChooserClient?.uploadMessage?.onReceiveValue(activityResults)
            // Cleared after one delivery so a later result cannot be sent to it again.
            fileChooserClient?.uploadMessage = null
        }
    }

    /**
     * A null result, such as a cancelled pick, sends nothing to the page.
     */
    private fun handleMobileUpdate(data: JsonObject?) {
        data?.let {
            loadOnWebView("javascript:onMobileUpdate('$data')")
        }
    }

    private fun handleMobileUpdateResult(data: JsonObject?) {
        data?.let {
            loadOnWebView("javascript:onMobileUpdate('$data')")
        }
    }

    private fun handlePaymentUpdated(data: JsonObject?) {
        data?.let {
            loadOnWebView("javascript:onPaymentUpdated('$data')")
        }
    }

    private fun handlePlayerClose(data: JsonObject?) {
        data?.let {
            loadOnWebView("javascript:onPlayerClose('$data')")
        }
    }

    /**
     * The result is never null here, so the page is told onTestAttempted after the test screen
     * closes, whatever its result code.
     */
    private fun handleTestAttempted(data: ActivityResult?) {
        data?.let {
            loadOnWebView("javascript:onTestAttempted()")
        }
    }

    private fun handlePaymentResult(data: ActivityResult) {
        // Only RESULT_OK reaches the page; a status string comes back as {"paymentStatus":
        // status}, and without one onWebviewQuit is called with no argument.
        if (data.resultCode == Activity.RESULT_OK) {
            val paymentStatus = data.data?.getStringExtra("paymentStatus")
            if (BooleanUtils.isNotNullOrEmpty(paymentStatus)) {
                loadOnWebView("javascript:onWebviewQuit('${JsonObject().apply {
                    addProperty("paymentStatus", paymentStatus)}
                }')")
            }else{
                loadOnWebView("javascript:onWebviewQuit()")
            }
        }
    }

    /**
     * Called for every result code.
     */
    private fun handleLiveClassEnd(data: ActivityResult) {
        loadOnWebView("javascript:onLiveClassEnd()")
    }

    private fun handleOfflineDownloadList(data: JsonArray?) {
        data?.let {
            // The array is wrapped under one key, so an empty list becomes
            // {"offlineDownloadedItemList":[]}.
            loadOnWebView("javascript:onOfflineDownloadListUpdate('${JsonObject().apply {
                add("offlineDownloadedItemList", data)
            }}')")
        }
    }

    private fun handleDownloadProgress(data: JsonObject?) {
        data?.let {
            // The progress JSON is also printed to standard output before being forwarded.
            println(it)
            loadOnWebView("javascript:onFileDownloadProgress('$data')")
        }
    }

    // The bridge's callbacks under the names this fragment gives them, and the activity's back calls.
    override fun reattemptTest(contentModel: ContentBaseModel, isReattempt: Boolean) = openTest(contentModel, isReattempt)
    /**
     * Bridge-facing names delegate to the handlers above so both entry points share one
     * implementation.
     */
    override fun downloadZip(contentModel: ContentBaseModel) = downloadZIP(contentModel)
    override fun openAttachment(attachment: Attachment, downloadOnViewer: Boolean) = onAttachmentDownload(attachment, downloadOnViewer)
    override fun openContacts(deeplink: DeeplinkModel) = onContactsDeeplink(deeplink)
    override fun getRefreshToken() = onRefreshAccessToken()
    /**
     * Records in the shared view model that the page has registered its own back handling.
     */
    override fun onWebBackEventAdded() { viewModel?.setWebBackEventAdded(true) }
    override fun fetchDefaultState() = onFetchDefaultState()
    override fun selectDefaultState(name: String) = onStateSelected(name)
    override fun showTestStats(contentModel: ContentBaseModel) = openTestStats(contentModel)
    /**
     * removeVideo true only removes the saved record, with ?: Unit keeping the expression Unit
     * when the view model is null; false downloads with sampling taken from isSamplingEnabled.
     */
    override fun downloadOrRemoveVideo(contentModel: ContentBaseModel, removeVideo: Boolean) =
        if (removeVideo) viewModel?.removeDownload(contentModel.id.toString()) ?: Unit else downloadVideo(contentModel, BooleanUtils.isYes(contentModel.isSamplingEnabled))
    override fun getOfflineDownloadList(list: String) { viewModel?.postOfflineDownloads(list) }
    override fun openGoLive(deeplink: DeeplinkModel) = onLiveClassDeeplink(deeplink)
    /**
     * The page's array becomes the list RuntimePermissions expects, and the answer comes back
     * through onPermissionResult.
     */
    override fun requestPermissions(requestCode: Int, permissions: Array<permissions.model.Permission>) = askPermissions(PermissionUseCase.RuntimePermissions(requestCode, permissions.toList()))
    /**
     * Picks an image with the page's extras attached; the result goes through contactsLauncher, so
     * it reaches the page as onMobileUpdate.
     */
    override fun openImagePicker(bundle: Bundle) { contactsLauncher?.launch(Intent(Intent.ACTION_PICK).setType("image/*").putExtras(bundle)) }
    override fun openWebView(deeplink: DeeplinkModel) = onWebViewDeeplink(deeplink)
    override fun requestStoragePermission(requestPermission: Boolean) = checkStoragePermission(requestPermission)
    val isBackPressHandled: Boolean get() = isFileChooserPending()
    fun canGoBack(): Boolean = canWebViewGoBack()
    /**
     * Goes back in WebView history when possible; otherwise tells the page through
     * onMobileBackPressed and leaves further handling to it.
     */
    fun navigateBack() { if (canWebViewGoBack()) binding?.webView?.goBack() else notifyMobileBackPressed() }
}
