/*
 * Copies the properties, adds the name under "EVENT", and appends the copy to AnalyticsTracker's
 * in-memory events.
 */
package co.valmera.app.data.tracking.logger

import android.content.Context
import co.valmera.app.data.tracking.AnalyticsTracker

/** Logs a named event through [AnalyticsTracker]. */
object EventLogger {
    fun logEvent(name: String, properties: HashMap<String, Any>, context: Context) {
        // The copy leaves the caller's map unchanged, and any "EVENT" key already in it is
        // overwritten by name.
        AnalyticsTracker.record(HashMap(properties).apply { put("EVENT", name) })
    }
}
