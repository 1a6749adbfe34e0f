/*
 * Records an event in AnalyticsTracker as its properties plus the event name under EVENT.
 */
package co.valmera.app.data.analytics.events

import android.content.Context
import co.valmera.app.data.tracking.AnalyticsTracker

object EventsLogger {
    fun logEvent(eventName: String, properties: HashMap<String, Any>, context: Context) =
        AnalyticsTracker.record(properties + ("EVENT" to eventName))
}
