package co.valmera.app.utils.events

/** Sent on the app's bus when a screen closed, naming its class. */
class ScreenClosedEvent(val screenName: String)
