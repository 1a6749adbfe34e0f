/*
 * Stand-in for Google Analytics' CampaignTrackingReceiver (play-services-analytics, whose
 * implementation no registry serves): records each install-referrer campaign it is handed.
 */
package com.google.android.gms.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CampaignTrackingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        campaigns += intent.getStringExtra("referrer").orEmpty()
    }

    companion object {
        val campaigns = mutableListOf<String>()
    }
}
