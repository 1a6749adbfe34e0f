package co.valmera.app.util.events

/** An event on the app's bus naming what happened, e.g. "CATEGORY_CALLBACK". */
class CallbackEvent(val type: String)
