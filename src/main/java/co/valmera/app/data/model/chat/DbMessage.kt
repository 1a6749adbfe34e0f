package co.valmera.app.data.model.chat

/**
 * A chat message as stored on the device; the chats tab can open at it.
 */
class DbMessage
