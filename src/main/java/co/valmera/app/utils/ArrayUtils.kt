package co.valmera.app.utils

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import co.valmera.yasir.R
import permissions.model.Permission

object ArrayUtils {
    fun toPermissionArray(vararg permissions: String): Array<Permission> = permissions.map { Permission(it) }.toTypedArray()

    fun getPermissionEnumsList(vararg permissions: String): List<Permission> = permissions.map { Permission(it) }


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
