/*
 * Assorted helpers: building Permission arrays and lists, logging caught exceptions, parsing
 * colon-separated durations, showing a blocking loading dialog and copying text to the clipboard.
 */
package co.valmera.app.utils

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import co.valmera.yasir.R
import permissions.model.Permission

object ArrayUtils {
    fun toPermissionArray(vararg permissions: String): Array<Permission> = permissions.map { Permission(it) }.toTypedArray()

    fun getPermissionEnumsList(vararg permissions: String): List<Permission> = permissions.map { Permission(it) }

    /** Logs an exception that the caller has caught and goes on from. */
    fun logException(e: Exception) {
        // Passing the throwable puts its stack trace in the log next to the message.
        Log.e("Valmera", e.message, e)
    }

    /** "hh:mm:ss" or "mm:ss" to milliseconds; throws on any other text. */
    fun durationToMillis(duration: String?): Long =
        duration!!.split(":").fold(0L) { total, part -> total * 60 + part.trim().toLong() } * 1000

    /**
     * The dialog cannot be cancelled by the user, so the caller must keep the returned dialog and
     * dismiss it.
     */
    fun showProgress(context: Context): ProgressDialog? =
        ProgressDialog(context).apply { setMessage(context.getString(R.string.loading)); setCancelable(false); show() }

    /**
     * Replaces the current primary clip with the text, under the label "link".
     */
    fun copyToClipboard(context: Context, text: String?) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("link", text))
    }

    /**
     * Same as logException.
     */
    fun logError(ex: Exception) = logException(ex)
}
