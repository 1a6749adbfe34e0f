package co.valmera.app.data.analytics

import android.content.Context

/**
 * The app's screen tracking. No tracking service is reachable, so each event is recorded here.
 */
object AppTracker {

    val events = ArrayList<Pair<String, HashMap<String, Any>>>()

    fun trackScreenRefresh(context: Context, properties: HashMap<String, Any>) {
        events.add("screen_refresh" to properties)
    }

    fun trackTabSelected(context: Context, properties: HashMap<String, Any>) {
        events.add("tab_selected" to properties)
    }

    // --- start ---

    fun onSignUpComplete(context: Context) {
        events.add("sign_up_complete" to HashMap())
    }
}
