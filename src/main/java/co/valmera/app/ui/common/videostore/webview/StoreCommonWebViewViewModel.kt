/*
 * Registers as the download manager's progress listener when created and unregisters in onCleared.
 * Each progress report becomes a JSON object on one LiveData. The saved-video map becomes a JSON
 * array on another LiveData for the web view layer to observe. Saving or removing a download edits
 * that shared map and publishes the list again. Two flags must both be true before
 * canGoBackInWebView reports true. getValidUrl keeps only http and https URLs.
 */
package co.valmera.app.ui.common.videostore.webview

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.ApiConstants.DownloadStatus
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import javax.inject.Inject

/**
 * State of the store web view shared by its activity and fragment: whether the page handles back,
 * and the offline video downloads (kept by the app's VideoDownloadManager) reported to the page.
 */
class StoreCommonWebViewViewModel @Inject constructor(
    private val dataManager: DataManager,
    application: Application
) : ViewModel() {

    val baseViewModel = BaseViewModel()
    /**
     * The application must be a ValmeraApplication, or this cast throws.
     */
    private val downloads = (application as ValmeraApplication).getVideoDownloadManager()
    private val downloadProgress = MutableLiveData<JsonObject?>()
    private val offlineDownloadList = MutableLiveData<JsonArray?>()
    private var webBackEventAdded = false
    private var pageLoaded = false

    init {
        downloads.setProgressListener { uri, state, progress -> onVideoProgress(uri, state, progress) }
    }

    /**
     * Trims the URL and keeps it only when its scheme is http or https. Null input and any other
     * scheme both fall through to orEmpty.
     */
    fun getValidUrl(url: String?): String =
        url?.trim()?.takeIf { Uri.parse(it).scheme in listOf("http", "https") }.orEmpty()

    /**
     * Both the page's back handler and a finished page load are needed; if either flag is false
     * this returns false.
     */
    fun canGoBackInWebView(): Boolean = webBackEventAdded && pageLoaded

    fun setWebBackEventAdded(added: Boolean) { webBackEventAdded = added }

    fun setPageLoaded(loaded: Boolean) { pageLoaded = loaded }

    fun getDataManager(): DataManager = dataManager

    fun getAccessToken(): String? = dataManager.accessToken

    fun selectCourse(courseId: String) {}

    fun getDownloadProgress(): LiveData<JsonObject?> = downloadProgress

    fun getOfflineDownloadList(): LiveData<JsonArray?> = offlineDownloadList

    fun getDownloadProgressJson(videoId: Int, url: String?, state: Int, progress: Int): JsonObject = JsonObject().apply {
        addProperty("id", videoId)
        addProperty("url", url)
        addProperty("state", state)
        addProperty("progress", progress)
    }

    /** -1 when the video was never saved for offline use. */
    fun getDownloadStatus(id: String): Int = downloads.saved[id]?.status ?: -1

    fun saveDownload(model: ContentBaseModel) {
        // A missing status is stored as 0. A finished download later sets it to 3 in
        // onVideoProgress.
        if (model.status == null) model.status = 0
        // Keyed by the id as a string, the same key getDownloadStatus and removeDownload use.
        // Saving the same id again replaces the entry.
        downloads.saved[model.id.toString()] = model
        postOfflineDownloads()
    }

    fun removeDownload(id: String) {
        downloads.saved.remove(id)
        postOfflineDownloads()
    }

    /** Sends the page the saved videos whose ids it lists (all of them for an empty list). */
    fun postOfflineDownloads(ids: String? = null) {
        // ids is a JSON array of id strings. Null, or a JSON null, gives an empty set, and an
        // empty set means no filter. For example, ["12","15"] sends only entries 12 and 15.
        // Malformed JSON throws out of this call.
        val wanted = ids?.let { Gson().fromJson(it, Array<String>::class.java)?.toSet() }.orEmpty()
        // setValue must run on the main thread. Each call replaces the whole array.
        offlineDownloadList.value = Gson().toJsonTree(downloads.saved.filterKeys { wanted.isEmpty() || it in wanted }.values).asJsonArray
    }

    private fun onVideoProgress(uri: Uri, state: Int, progress: Int) {
        // Finds the saved model by URL. A URI that was not saved still posts progress, with id 0.
        val model = downloads.saved.values.firstOrNull { it.url == uri.toString() }
        // On success the status becomes 3 before both the progress JSON and the refreshed list go
        // out, so each shows the download as finished.
        if (state == DownloadStatus.DOWNLOAD_SUCCESS.state) model?.status = 3
        downloadProgress.value = getDownloadProgressJson(model?.id ?: 0, uri.toString(), state, progress)
        if (state == DownloadStatus.DOWNLOAD_SUCCESS.state) postOfflineDownloads()
    }

    override fun onCleared() {
        // Clears the listener so the application-held manager no longer calls into a cleared
        // ViewModel.
        downloads.setProgressListener(null)
    }
}
