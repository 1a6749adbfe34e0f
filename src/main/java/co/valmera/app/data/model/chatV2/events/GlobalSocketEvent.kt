package co.valmera.app.data.model.chatV2.events

/**
 * An event of the app-wide socket: its context (e.g. "chat") and its type (e.g. "message").
 */
class GlobalSocketEvent(var context: String?, var type: String?)
