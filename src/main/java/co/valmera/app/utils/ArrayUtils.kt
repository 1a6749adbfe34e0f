package co.valmera.app.utils

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import co.valmera.yasir.R

object ArrayUtils {

    /** "hh:mm:ss" or "mm:ss" to milliseconds; throws on any other text. */
    fun durationToMillis(duration: String?): Long =
        duration!!.split(":").fold(0L) { total, part -> total * 60 + part.trim().toLong() } * 1000

    fun showProgress(context: Context): ProgressDialog? =
        ProgressDialog(context).apply { setMessage(context.getString(R.string.loading)); setCancelable(false); show() }

    fun logException(e: Exception) = AppLogger.logError("ArrayUtils", e.message)

    fun copyToClipboard(context: Context, text: String?) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("link", text))
    }
}
