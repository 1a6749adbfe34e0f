package co.valmera.app.data.model.chatV2

/**
 * One page of chat users, with the count of all users that match and how many recipients a chat
 * may have.
 */
class ChatUsersResponseModel {
    var data: Data = Data()

    class Data {
        var users: ArrayList<ChatUser> = arrayListOf()
        var totalCount: Int = 0
        var recipientAllowed: Int = 0
    }
}
