/*
 * Stand-in for the app's SafetyNet helper, which sets up Google Play's SafetyNet attestation (a Google
 * service no registry serves for this build). It keeps the key and nonce it was set up with.
 */
package co.valmera.app.utils

import co.valmera.app.data.DataManager

object SafetyNetHelper {

    var apiKey: String? = null
        private set

    var nonce: String? = null
        private set

    fun setup(dataManager: DataManager, apiKey: String, nonce: String) {
        this.apiKey = apiKey
        this.nonce = nonce
    }
}
