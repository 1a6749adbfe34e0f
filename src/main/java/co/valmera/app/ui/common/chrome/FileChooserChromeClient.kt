/*
 * Connects a WebView's chrome callbacks to the hosting screen through three optional listeners,
 * each set after construction. A file input's callback is held in filePathCallback until the host
 * resolves it with the picked URIs. Camera and microphone requests go to the permission listener,
 * sorted by which of the two they ask for. Full-screen video swaps visibility between the two
 * layouts and keeps the custom view and its callback until onHideCustomView or onBackPressed
 * restores the page.
 */
package co.valmera.app.ui.common.chrome

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The store web view's chrome: file inputs, camera/microphone requests, page progress, and HTML5
 * full-screen video shown in [videoLayout] in place of [nonVideoLayout].
 */
class FileChooserChromeClient(
    private val nonVideoLayout: View?,
    private val videoLayout: ViewGroup?,
    progressBar: View?,
    webView: WebView?
) : WebChromeClient() {

    interface FileChooserListener {
        fun openFileChooser(params: FileChooserParams?)
    }

    interface PermissionListener {
        fun onAudioPermissionRequest(request: PermissionRequest)
        fun onAudioVideoPermissionRequest(request: PermissionRequest)
        fun onVideoPermissionRequest(request: PermissionRequest)
    }

    interface ViewListener {
        fun toggleFullScreen(enterFullScreen: Boolean)
        fun toggleProgress(showProgress: Boolean)
    }

    /**
     * Set by onShowFileChooser; the host resolves it with the chosen URIs.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var uploadMessage: ValueCallback<Uri?>? = null
    private var fileChooserListener: FileChooserListener? = null
    private var permissionListener: PermissionListener? = null
    private var viewListener: ViewListener? = null
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    fun setFileChooserListener(listener: FileChooserListener) { fileChooserListener = listener }

    fun setPermissionListener(listener: PermissionListener) { permissionListener = listener }

    fun setViewListener(listener: ViewListener) { viewListener = listener }

    /**
     * Any earlier pending callback is answered with null before the new one is stored, so the
     * earlier file input is released before the new one is tracked. Returning true tells WebView
     * that the result will come later through filePathCallback.
     */
    override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = callback
        fileChooserListener?.openFileChooser(params)
        return true
    }

    /**
     * Routes by the resources asked for: [AUDIO, VIDEO] goes to onAudioVideoPermissionRequest,
     * [AUDIO] to onAudioPermissionRequest, and a request with neither is denied at once.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        val audio = PermissionRequest.RESOURCE_AUDIO_CAPTURE in request.resources
        val video = PermissionRequest.RESOURCE_VIDEO_CAPTURE in request.resources
        when {
            audio && video -> permissionListener?.onAudioVideoPermissionRequest(request)
            audio -> permissionListener?.onAudioPermissionRequest(request)
            video -> permissionListener?.onVideoPermissionRequest(request)
            else -> request.deny()
        }
    }

    /**
     * Progress shows while the page is below 100: 45 gives toggleProgress(true), and 100 gives
     * false.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        viewListener?.toggleProgress(newProgress < 100)
    }

    /**
     * Puts WebView's full-screen view into videoLayout and keeps its callback, so onHideCustomView
     * can tell WebView when full screen ends.
     */
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        customView = view
        customViewCallback = callback
        nonVideoLayout?.visibility = View.GONE
        videoLayout?.addView(view)
        videoLayout?.visibility = View.VISIBLE
        viewListener?.toggleFullScreen(true)
    }

    /**
     * Returns early when no custom view is shown, so repeated hides do nothing. Otherwise it
     * undoes onShowCustomView and clears customView, which onBackPressed checks.
     */
    override fun onHideCustomView() {
        val view = customView ?: return
        videoLayout?.removeView(view)
        videoLayout?.visibility = View.GONE
        nonVideoLayout?.visibility = View.VISIBLE
        customViewCallback?.onCustomViewHidden()
        customView = null
        viewListener?.toggleFullScreen(false)
    }

    /** Back leaves full-screen video first; true when it did. */
    fun onBackPressed(): Boolean = (customView != null).also { if (it) onHideCustomView() }
}
