package co.valmera.app.data.model.chat

import java.io.Serializable

/** A chat message as the app keeps it: the chat it belongs to and its text. */
class DbMessage : Serializable {
    var chatId: Int = 0
    var message: String? = null
}
