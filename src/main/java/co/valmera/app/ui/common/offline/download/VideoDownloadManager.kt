package co.valmera.app.ui.common.offline.download

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import co.valmera.app.utils.ApiConstants.DownloadStatus
import co.valmera.app.utils.DownloadHelper
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import java.io.File

/** Player renderers chosen for offline downloads. Stand-in: no media library is available. */
class RenderersFactory(val preferExtensionDecoders: Boolean)

/**
 * The app's offline videos: fetches a video (its playlist file) from its URL into app storage and
 * reports start, progress, success or failure. Stand-in for the media library's HLS downloader, which
 * no registry serves: no track dialog, so the cancel listener runs when the request ends.
 */
class VideoDownloadManager(private val context: Context) {

    val saved = LinkedHashMap<String, ContentBaseModel>()
    private var cancelListener: (() -> Unit)? = null
    private var progressListener: ((Uri, Int, Int) -> Unit)? = null

    fun setCancelListener(listener: (() -> Unit)?) { cancelListener = listener }

    fun setProgressListener(listener: ((Uri, Int, Int) -> Unit)?) { progressListener = listener }

    private fun file(uri: Uri) = File(context.filesDir, "offline/" + uri.toString().hashCode())

    fun isDownloaded(uri: Uri): Boolean = file(uri).exists()

    fun startDownload(fm: FragmentManager, name: String?, uri: Uri, ext: String, renderersFactory: RenderersFactory, isSampling: Boolean, host: String?) {
        progressListener?.invoke(uri, DownloadStatus.DOWNLOAD_START.state, 0)
        DownloadHelper.fetchAsync(uri.toString(), file(uri))
            .doFinally { cancelListener?.invoke() }
            .subscribe({ progressListener?.invoke(uri, DownloadStatus.DOWNLOAD_IN_PROGRESS.state, it) },
                { progressListener?.invoke(uri, DownloadStatus.DOWNLOAD_FAILED.state, -1) },
                { progressListener?.invoke(uri, DownloadStatus.DOWNLOAD_SUCCESS.state, 100) })
    }
}
