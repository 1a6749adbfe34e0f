package co.valmera.app.utils

import android.util.Log

/**
 * Small helpers the screens share.
 */
object ArrayUtils {

    /** Logs an exception that the caller has caught and goes on from. */
    fun logException(e: Exception) {
        Log.e("Valmera", e.message, e)
    }
}
