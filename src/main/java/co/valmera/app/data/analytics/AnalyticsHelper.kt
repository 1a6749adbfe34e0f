package co.valmera.app.data.analytics

import android.content.Context
import android.util.Log

/**
 * The app's analytics. No analytics service is wired in, so an event is only written to the log.
 */
object AnalyticsHelper {

    object Tracker {
        fun trackEvent(event: String, properties: HashMap<String, Any>, context: Context) {
            Log.d("Analytics", "$event $properties")
        }
    }
}
