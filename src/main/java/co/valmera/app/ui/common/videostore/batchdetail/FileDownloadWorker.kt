/*
 * enqueueDownload queues a one-time WorkManager job carrying the url and the file name. The worker
 * then downloads that url into the file DownloadHelper picks. Any exception marks the work as
 * failed.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import co.valmera.app.utils.DownloadHelper

/** Downloads one file (e.g. a course ZIP) into app storage in the background. */
class FileDownloadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result = try {
        // A missing url throws here and ends in failure, because the catch covers the whole body.
        val url = inputData.getString(KEY_URL)!!
        // The progress callback is empty, so no progress is reported.
        DownloadHelper.fetch(url, DownloadHelper.fileFor(applicationContext, url, inputData.getString(KEY_NAME))) {}
        Result.success()
    } catch (e: Exception) {
        Result.failure()
    }

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_NAME = "name"

        /**
         * Returns the manager together with the request so the caller can look up the work by the
         * request's id.
         */
        fun enqueueDownload(context: Context, url: String?, name: String?): Pair<WorkManager, WorkRequest> {
            val request = OneTimeWorkRequest.Builder(FileDownloadWorker::class.java)
                .setInputData(Data.Builder().putString(KEY_URL, url).putString(KEY_NAME, name).build()).build()
            val manager = WorkManager.getInstance(context)
            manager.enqueue(request)
            return manager to request
        }
    }
}
