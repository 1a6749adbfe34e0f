package co.valmera.app.utils

import android.content.Context

/** The app's analytics: records each event the screens log. */
object AnalyticsUtils {
    val events = ArrayList<String>()

    @JvmStatic
    fun logEvent(event: String) {
        events.add(event)
    }

    @JvmStatic
    fun trackEvent(context: Context, event: String) {
        events.add(event)
    }
}
