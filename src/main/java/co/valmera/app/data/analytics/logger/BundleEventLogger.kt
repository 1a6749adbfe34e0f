/*
 * Turns a Bundle into a string map, adds the event name under EVENT, and records it.
 */
package co.valmera.app.data.analytics.logger

import android.content.Context
import android.os.Bundle
import co.valmera.app.data.tracking.AnalyticsTracker

object BundleEventLogger {
    fun logEvent(context: Context, eventName: String, bundle: Bundle) =
        AnalyticsTracker.record(bundle.keySet().associateWith { bundle.get(it).toString() } + ("EVENT" to eventName))
}
