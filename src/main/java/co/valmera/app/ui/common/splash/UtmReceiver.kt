/*
 * Receives referrer broadcasts and forwards the "referrer" extra to UtmUpdateService with the save
 * action. It then passes the same intent on to the Analytics CampaignTrackingReceiver. Any
 * Exception thrown along the way is logged rather than rethrown.
 */
package co.valmera.app.ui.common.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import com.google.android.gms.analytics.CampaignTrackingReceiver
import co.valmera.app.utils.ArrayUtils

class UtmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val extra = intent.extras
            if (extra != null) {
                // A missing referrer is sent as an empty string, so the service still starts.
                val data = extra.getString("referrer") ?: ""
                val serviceIntent = Intent(context, UtmUpdateService::class.java).apply {
                    action = "ACTION_SAVE_UTM"
                    putExtra("PARAM_UTM_DATA", data)
                }
                // From Android O onward, the service is started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent)
                } else {
                    context.startService(serviceIntent)
                }
            }
            // Runs even when the intent has no extras.
            CampaignTrackingReceiver().onReceive(context, intent)
        } catch (ex: Exception) {
            ArrayUtils.logError(ex)
        }
    }
}
