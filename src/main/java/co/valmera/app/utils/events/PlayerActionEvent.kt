package co.valmera.app.utils.events

import co.valmera.app.utils.ApiConstants

/**
 * Tells the app's video players what to do (stop, pause, resume), sent on the app's event bus.
 */
class PlayerActionEvent(val action: ApiConstants.PlayerAction, val data: Any?)
