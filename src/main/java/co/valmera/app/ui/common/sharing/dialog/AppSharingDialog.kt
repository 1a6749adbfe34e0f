/*
 * show logs the data's tracking event when it names one, with an empty map if there are no
 * properties, and then opens an alert with the invitation's title and message. Share passes the
 * share text and title to CurrencyUtils.shareText, and Cancel only closes the dialog. The
 * constructor is private, so instances come from newInstance.
 */
package co.valmera.app.ui.common.sharing.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import co.valmera.app.data.analytics.tracker.EventTracker
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.sharing.AppSharingListener
import co.valmera.app.utils.CurrencyUtils
import co.valmera.yasir.R

/**
 * The server's invitation to share the app; Share hands its text to the system's share sheet.
 */
class AppSharingDialog private constructor(private val activity: Activity, private val data: AppSharingData) {

    fun show() {
        // No event is logged when the event data or its name is null.
        data.cleverTapEventData?.eventName?.let { EventTracker.trackEvent(it, data.cleverTapEventData?.properties ?: HashMap(), activity) }
        AlertDialog.Builder(activity)
            .setTitle(data.title)
            .setMessage(data.message)
            .setPositiveButton(R.string.home_share) { _, _ -> CurrencyUtils.getInstance().shareText(activity, data.shareText, data.title) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        fun newInstance(activity: Activity, data: AppSharingData, listener: AppSharingListener): AppSharingDialog = AppSharingDialog(activity, data)
    }
}
