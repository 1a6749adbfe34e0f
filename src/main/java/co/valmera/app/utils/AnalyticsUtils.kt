/*
 * Sends app events to AnalyticsTracker as a one-entry map under the key "EVENT". The overload
 * without a context uses the application context, and trackEvent behaves the same as logEvent.
 */
package co.valmera.app.utils

import android.content.Context
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.tracking.AnalyticsTracker

object AnalyticsUtils {
    fun logEvent(context: Context, event: String) = AnalyticsTracker.trackEvent(context, hashMapOf("EVENT" to event))

    fun logEvent(event: String) = logEvent(ValmeraApplication.context, event)

    fun trackEvent(context: Context, event: String) = logEvent(context, event)
}
