/*
 * Writes debug messages to Logcat under the fixed tag Valmera.
 */
package co.valmera.app.utils

import android.util.Log

object Logger {
    fun log(message: String) {
        Log.d("Valmera", message)
    }
}
