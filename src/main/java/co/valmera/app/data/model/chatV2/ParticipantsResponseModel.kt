package co.valmera.app.data.model.chatV2

/**
 * One page of a group conversation's participants, with the group's name.
 */
class ParticipantsResponseModel {
    var participantsResponse: ParticipantsResponse? = null

    class ParticipantsResponse {
        var conversationName: String? = null
        var participantList: List<Participant>? = null
    }

    /** canReply is 1 when the participant may reply in the group, 0 when not. */
    class Participant {
        var id: Int = 0
        var name: String? = null
        var canReply: Int = 1
    }
}
