/*
 * Callbacks for a single download, each naming its id and URL: progress, error, cancel, and
 * completion with the saved file path.
 */
package co.valmera.app.ui.common.helpers.listeners

interface DownloadListener {
    fun onProgress(downloadId: Int, url: String, bytesDownloadedSoFar: Long, totalBytes: Long, progress: Int)
    fun onError(downloadId: Int, url: String, errorMessage: String?)
    fun onCancel(downloadId: Int, url: String, errorMessage: String?)
    fun onComplete(downloadId: Int, url: String, filePath: String?)
}
