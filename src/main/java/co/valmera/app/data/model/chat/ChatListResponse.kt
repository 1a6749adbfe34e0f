package co.valmera.app.data.model.chat

import co.valmera.app.data.model.base.BaseResponseModel

/** The user's chats of one type (0 = all, 2 = student groups). */
class ChatListResponse : BaseResponseModel() {
    var data: ArrayList<Chat>? = null

    class Chat {
        var id: Int = 0
        var name: String? = null
        var lastMessage: String? = null
        var conversationId: String? = null
    }
}
