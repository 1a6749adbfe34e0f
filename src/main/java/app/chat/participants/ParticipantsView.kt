/*
 * The calls the participants presenter makes on its screen: progress, the group's name, a page of
 * participants to show or append, the move to a created conversation, and a fresh reload.
 */
package app.chat.participants

import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.ui.base.BaseView

/**
 * A group conversation's screen: its name and its participants.
 */
interface ParticipantsView : BaseView {
    fun showProgress()
    fun hideProgress()
    fun navigateToChat(conversationId: String)
    fun setGroupName(name: String)
    fun showParticipants(
        response: ParticipantsResponseModel, clearList: Boolean,
        participants: ArrayList<ParticipantsResponseModel.Participant>
    )
    fun refreshList()
}
