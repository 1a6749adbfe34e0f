/*
 * Maps a notice attachment to a file in app storage through DownloadHelper, checks whether that
 * file already exists, and downloads it. During the download it reports progress, errors and
 * completion to a DownloadListener, each call keyed by the attachment id and URL.
 */
package co.valmera.app.utils

import android.content.Context
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.helpers.listeners.DownloadListener

/** Attachments fetched into app storage under their file name. */
object AttachmentUtils {

    fun getAttachmentFile(context: Context, attachment: Attachment) =
        DownloadHelper.fileFor(context, attachment.url.orEmpty(), attachment.fileName)

    fun isAttachmentDownloaded(context: Context, attachment: Attachment): Boolean = getAttachmentFile(context, attachment).exists()

    fun downloadAttachment(context: Context, attachment: Attachment, listener: DownloadListener) {
        val url = attachment.url.orEmpty()
        val file = getAttachmentFile(context, attachment)
        // Progress values are percentages; the two zero arguments are always passed as they are.
        // The returned subscription is not kept by this method.
        DownloadHelper.fetchAsync(url, file)
            .subscribe({ listener.onProgress(attachment.id, url, 0, 0, it) },
                { listener.onError(attachment.id, url, it.message) },
                { listener.onComplete(attachment.id, url, file.path) })
    }
}
