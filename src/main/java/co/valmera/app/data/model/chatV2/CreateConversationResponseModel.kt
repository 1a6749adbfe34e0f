package co.valmera.app.data.model.chatV2

/**
 * The answer to creating a conversation: the new conversation's id.
 */
class CreateConversationResponseModel {
    var conversationDetail: ConversationDetail = ConversationDetail()

    class ConversationDetail {
        var conversationId: String = ""
    }
}
