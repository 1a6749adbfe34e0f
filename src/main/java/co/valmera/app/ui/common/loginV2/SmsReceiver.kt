package co.valmera.app.ui.common.loginV2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS that SmsRetriever hands to this app and passes its 4-digit code on to the OTP
 * screen (local broadcast INTENT_FILTER_SMS with PARAM_SMS).
 */
class SmsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val status = intent.extras?.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return
        if (status.statusCode != CommonStatusCodes.SUCCESS) return
        val code = Regex("\\b\\d{4}\\b").find(intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty())?.value
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("INTENT_FILTER_SMS").apply { code?.let { putExtra("PARAM_SMS", it) } })
    }
}
