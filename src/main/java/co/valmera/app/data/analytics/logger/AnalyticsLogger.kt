package co.valmera.app.data.analytics.logger

import android.content.Context
import android.os.Bundle

/**
 * The app's analytics log. No analytics service is reachable, so each event is recorded here.
 */
object AnalyticsLogger {

    val events = ArrayList<String>()

    fun logEvent(context: Context, event: String, params: Bundle?) {
        events.add(event)
    }
}
