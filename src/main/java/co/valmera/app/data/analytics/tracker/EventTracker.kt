package co.valmera.app.data.analytics.tracker

import android.content.Context

/**
 * The app's event tracking. No tracking service is reachable, so each event is recorded here.
 */
object EventTracker {

    val events = ArrayList<String>()

    fun trackEvent(event: String, properties: HashMap<String, Any> = HashMap(), context: Context) {
        events.add(event)
    }
}
