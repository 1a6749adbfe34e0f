package co.valmera.app.utils

import android.util.Log

object ArrayUtils {

    fun logError(ex: Exception) {
        Log.e("Valmera", ex.message, ex)
    }
}
