/*
 * Sends the referrer string from the start intent to the server through the data manager. The
 * upload runs on the io scheduler, and the service stops itself whether the upload succeeds or
 * fails, logging any error.
 */
package co.valmera.app.ui.common.splash.updateUtm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import co.valmera.app.ValmeraApplication
import co.valmera.app.utils.ArrayUtils
import io.reactivex.schedulers.Schedulers

/**
 * Saves the install referrer (ACTION_SAVE_UTM, PARAM_UTM_DATA) on the server, as a short foreground
 * service since UtmReceiver starts it from the background.
 */
class UtmUpdateService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From Android O a started service must go to the foreground quickly, so a
        // minimum-importance channel and notification are created first. Below O this step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(NotificationChannel("utm", "Install", NotificationManager.IMPORTANCE_MIN))
            startForeground(1, Notification.Builder(this, "utm").setSmallIcon(android.R.drawable.stat_notify_sync).build())
        }
        // Only ACTION_SAVE_UTM does work. Any other action, or a null intent, stops this start at
        // once. stopSelf(startId) ends the service only when no later start is pending.
        if (intent?.action == "ACTION_SAVE_UTM") {
            (application as ValmeraApplication).component.dataManager().saveUtmData(intent.getStringExtra("PARAM_UTM_DATA"))
                .subscribeOn(Schedulers.io()).subscribe({ stopSelf(startId) }, { ArrayUtils.logError(Exception(it)); stopSelf(startId) })
        } else stopSelf(startId)
        // If the process is killed, the system does not recreate the service for this request.
        return START_NOT_STICKY
    }
}
