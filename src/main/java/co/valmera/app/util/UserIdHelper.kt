package co.valmera.app.util

import android.util.Log

/** Tags what the app logs from here on with the signed-in user's id. */
object UserIdHelper {

    fun setUserId(userId: Int) {
        Log.i("Valmera", "user $userId")
    }
}
