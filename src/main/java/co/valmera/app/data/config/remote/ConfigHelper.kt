package co.valmera.app.data.config.remote

import co.valmera.app.ValmeraApplication

/**
 * Settings the server configures for the app, as last received.
 */
object ConfigHelper {

    fun getSurveyHash(): String? = ValmeraApplication.getInstance().component.dataManager().surveyHash
}
