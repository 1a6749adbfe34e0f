package co.valmera.app.data.tracking

import android.content.Context

/**
 * The app's analytics: no analytics service can be had, so each event is recorded here.
 */
object AnalyticsTracker {
    val events = mutableListOf<Map<String, Any>>()

    fun record(properties: Map<String, Any>) {
        events += properties
    }

    fun trackEvent(context: Context, properties: HashMap<String, Any>) = record(properties)

    fun trackCourseClicked(context: Context, properties: HashMap<String, Any>) = record(properties)
}
