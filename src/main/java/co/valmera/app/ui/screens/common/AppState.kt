package co.valmera.app.ui.screens.common

import co.valmera.app.ValmeraApplication

/**
 * The app's session state: whether someone is signed in, so that open screens listen for events.
 */
object AppState {
    @JvmStatic
    fun get(): Boolean = ValmeraApplication.getInstance().component.dataManager().accessToken != null
}
