package co.valmera.app.data.model.chatV2

/**
 * A user of the organisation whom a chat can include.
 */
class ChatUser {
    var id: Int = 0
    var name: String? = null
}
