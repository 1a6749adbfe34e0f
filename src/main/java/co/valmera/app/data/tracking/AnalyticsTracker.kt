package co.valmera.app.data.tracking

import android.content.Context

/**
 * The app's analytics: no analytics service is reachable, so events are recorded in memory.
 */
object AnalyticsTracker {
    val events = mutableListOf<Map<String, Any>>()

    fun trackEvent(context: Context, properties: HashMap<String, Any>) = record(HashMap(properties))

    fun trackCourseClicked(context: Context, properties: HashMap<String, Any>) = record(properties)

    fun record(properties: Map<String, Any>) {
        events += properties
    }
}
