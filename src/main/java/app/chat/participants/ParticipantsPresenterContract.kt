package app.chat.participants

import android.os.Bundle
import co.valmera.app.ui.base.MvpPresenter

/**
 * The group conversation's presenter: create or rename the group, page its participants, remove
 * one or switch their replies, and retry a failed call.
 */
interface ParticipantsPresenterContract<V : ParticipantsView> : MvpPresenter<V> {
    fun createGroup(type: Int, conversaionName: String, list: ArrayList<Int>)
    fun updateGroupName(conversationId: String, name: String)
    fun getLoading(): Boolean
    fun getHasMore(): Boolean
    fun setLoading(isLoading: Boolean)
    fun retryFailedRequest(bundle: Bundle?, failedRequestKey: String?)
    fun fetchParticipants(clearList: Boolean, conversationId: String, searchKey: String)
    fun removeParticipant(conversationId: String, participantId: Int)
    fun switchReplyStatus(conversationId: String, participantId: Int, canReply: Int)
}
