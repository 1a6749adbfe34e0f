/*
 * Logs at error level; a null message is written as the text "null".
 */
package co.valmera.app.utils

import android.util.Log

object AppLogger {
    fun logError(tag: String, message: String?) {
        Log.e(tag, message.toString())
    }
}
