/*
 * Backs a participants screen: it creates group conversations, renames them, pages through
 * participant lists, removes participants and toggles whether a participant can reply. Each action
 * runs a DataManager call on the io scheduler, delivers the result on the ui scheduler, and adds
 * its subscription to the shared compositeDisposable; both callbacks return early when no view is
 * attached. On failure, the call's arguments go into a Bundle under PARAM_ keys and are handed to
 * handleApiError with an API_ tag, and retryFailedRequest reads those same keys back to repeat the
 * call. Paging state lives in fields that persist between fetchParticipants calls.
 */
package app.chat.participants

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.utils.rx.SchedulerProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.yasir.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ParticipantsPresenter<V : ParticipantsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ParticipantsPresenterContract<V> {

    /**
     * PARAM_ values are Bundle keys written by the error callbacks and read by retryFailedRequest,
     * so both sides must use the same key. API_ values are the tags that select a branch in
     * retryFailedRequest. CREATE_GRP_, UC_ and ADMIN_USER_ID values are JSON keys for request
     * bodies; CREATE_GRP_NAME and UC_CONVERSATION_NAME hold the same string.
     */
    companion object {
        const val PARAM_CONVERSATION_TYPE = "PARAM_CONVERSATION_TYPE"
        const val PARAM_CONVERSATION_NAME = "PARAM_CONVERSATION_NAME"
        const val PARAM_CONVERSATION_LIST = "PARAM_CONVERSATION_LIST"
        const val PARAM_CONVERSATION_ID = "PARAM_CONVERSATION_ID"
        const val PARAM_PARTICIPANT_ID = "PARAM_PARTICIPANT_ID"
        const val PARAM_GROUP_NAME = "PARAM_GROUP_NAME"
        const val PARAM_QUERY = "PARAM_QUERY"
        const val PARAM_TO_CLEAR = "PARAM_TO_CLEAR"
        const val PARAM_REPLY_STATUS = "PARAM_REPLY_STATUS"

        const val API_CREATE_GROUP = "API_CREATE_GROUP"
        const val API_GET_PARTICIPANTS_LIST = "API_GET_PARTICIPANTS_LIST"
        const val API_UPDATE_GROUP_NAME = "API_UPDATE_GROUP_NAME"
        const val API_REMOVE_PARTICIPANT = "API_REMOVE_PARTICIPANT"
        const val API_SWITCH_REPLY_STATUS = "API_SWITCH_REPLY_STATUS"

        const val CREATE_GRP_TYPE = "conversationType"
        const val CREATE_GRP_NAME = "conversationName"
        const val CREATE_GRP_SOURCE = "conversationSource"
        const val CREATE_GRP_PARTICIPANT_LIST_IDS = "participantList"

        const val UC_CONVERSATION_ID = "_conversationId"
        const val UC_PARTICIPANT_LIST = "participantIdList"
        const val UC_CONVERSATION_NAME = "conversationName"
        const val UC_ACTION = "action"
        const val UC_CAN_REPLY = "canReply"
        const val ADMIN_USER_ID = "participantId"
    }

    /**
     * Shows progress before the request; on success it hides progress and passes the
     * conversationId from the response's conversationDetail to navigateToChat.
     */
    override fun createGroup(type: Int, conversaionName: String, list: ArrayList<Int>) {
        mvpView.showProgress()
        compositeDisposable.add(
            dataManager.createConversation(
                dataManager.getAccessToken(),
                buildCreateGroupParams(type, conversaionName, list)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    mvpView.hideProgress()
                    val conversationId = it.conversationDetail.conversationId
                    mvpView.navigateToChat(conversationId)

                }, {
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    mvpView.hideProgress()
                    // The cast yields null for any error that is not a RetrofitException, and
                    // handleApiError then receives null.
                    val exception = it as? RetrofitException
                    val bundle = Bundle()
                    bundle.putInt(PARAM_CONVERSATION_TYPE, type)
                    bundle.putString(PARAM_CONVERSATION_NAME, conversaionName)
                    bundle.putIntegerArrayList(PARAM_CONVERSATION_LIST, list)
                    handleApiError(exception, bundle, API_CREATE_GROUP)
                })
        )
    }

    /**
     * Builds the create body. Example: type 2, name "Team", list [5, 9] gives
     * {"conversationType":2,"conversationName":"Team","participantList":[5,9]}, plus
     * "conversationSource":8 when shouldSetConversationSource() returns true.
     */
    fun buildCreateGroupParams(
        type: Int,
        name: String,
        list: ArrayList<Int>
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty(CREATE_GRP_TYPE, type)
        jsonObject.addProperty(CREATE_GRP_NAME, name)
        if (shouldSetConversationSource()) {
            jsonObject.addProperty(CREATE_GRP_SOURCE, 8)
        }
        // The TypeToken supplies the generic list type to Gson so the ids serialize as a JSON
        // array of numbers.
        jsonObject.add(
            CREATE_GRP_PARTICIPANT_LIST_IDS,
            Gson().toJsonTree(list, object : TypeToken<ArrayList<Int>>() {}.type).asJsonArray
        )
        return jsonObject
    }

    /**
     * Passes -1 for participant, canReply and action, so the body holds only the conversation id
     * and the new name.
     */
    override fun updateGroupName(conversationId: String, name: String) {
        compositeDisposable.add(
            dataManager.updateConversation(
                dataManager.getAccessToken(),
                buildConversationParams(conversationId, -1, name, -1, -1)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached()) {
                        return@subscribe
                    }

                    // The view is given the name the caller sent, not a value read from the
                    // response.
                    mvpView.setGroupName(name)
                    mvpView.hideProgress()
                }, {
                    if (!isViewAttached()) {
                        return@subscribe
                    }

                    mvpView.hideProgress()
                    val exception = it as? RetrofitException
                    val bundle = Bundle()
                    bundle.putString(PARAM_CONVERSATION_ID, conversationId)
                    bundle.putString(PARAM_GROUP_NAME, name)
                    handleApiError(exception, bundle, API_UPDATE_GROUP_NAME)
                })
        )
    }

    /**
     * The -1 ints and an empty name each mean "leave this key out". Name, action and canReply are
     * mutually exclusive, checked in that order, so a non-empty name suppresses the other two.
     * Example: ("abc", 7, "", -1, 0) gives
     * {"_conversationId":"abc","participantIdList":[7],"action":0}.
     */
    fun buildConversationParams(
        conversationId: String,
        participantId: Int,
        name: String,
        canReply: Int,
        action: Int
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty(UC_CONVERSATION_ID, conversationId)
        if (participantId != -1) {
            val list = arrayListOf(participantId)
            jsonObject.add(
                UC_PARTICIPANT_LIST,
                Gson().toJsonTree(list, object : TypeToken<ArrayList<Int>>() {}.type).asJsonArray
            )
        }
        if (name.isNotEmpty()) {
            jsonObject.addProperty(UC_CONVERSATION_NAME, name)
        } else if (action != -1) {
            jsonObject.addProperty(UC_ACTION, action)
        } else if (canReply != -1) {
            jsonObject.addProperty(UC_CAN_REPLY, canReply)
        }
        return jsonObject
    }

    /**
     * pageOffset is the index of the next page to request; it advances by pageSize only after a
     * full page arrives.
     */
    private var pageOffset = 0
    private var pageSize = 20

    /**
     * fetchParticipants sets this to true at the start of every fetch; clearing it is left to
     * callers of setLoading.
     */
    private var loading: Boolean = false
    override fun getLoading(): Boolean {
        return loading
    }

    /**
     * Starts true and turns false once a page comes back shorter than pageSize; resetPagination
     * restores it to true.
     */
    private var hasMore: Boolean = true
    override fun getHasMore(): Boolean {
        return hasMore
    }
    override fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    // The base presenter's retry prompt answers through retryApiCall.
    override fun retryApiCall(bundle: Bundle?, tag: String?) = retryFailedRequest(bundle, tag)

    /**
     * A null bundle or an unrecognized key does nothing. Each branch reads the keys that the
     * matching error callback wrote and calls the same method again with those values.
     */
    override fun retryFailedRequest(bundle: Bundle?, failedRequestKey: String?) {
        when (failedRequestKey) {
            API_CREATE_GROUP -> {
                bundle?.let {
                    val conversaionType = it.getInt(PARAM_CONVERSATION_TYPE)
                    val conversationName = it.getString(PARAM_CONVERSATION_NAME, "")
                    // Throws if the list is absent; createGroup's error callback always stores it,
                    // so the bundle from that path has it.
                    val participantIdLIst = it.getIntegerArrayList(PARAM_CONVERSATION_LIST)!!
                    createGroup(conversaionType, conversationName, participantIdLIst)
                }
            }

            API_GET_PARTICIPANTS_LIST -> {
                bundle?.let {
                    // Retrying with the stored flag set to true resets pagination again, so the
                    // retried request starts from offset 0.
                    val isRefreshList = it.getBoolean(PARAM_TO_CLEAR, false)
                    val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                    val query = it.getString(PARAM_QUERY, "")
                    fetchParticipants(isRefreshList, conversationId, query)
                }
            }

            API_UPDATE_GROUP_NAME -> {
                bundle?.let {
                    val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                    val groupName = it.getString(PARAM_GROUP_NAME, "N/A")
                    updateGroupName(conversationId, groupName)
                }
            }

            API_REMOVE_PARTICIPANT -> {
                bundle?.let {
                    val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                    val participantId = it.getInt(PARAM_PARTICIPANT_ID)
                    removeParticipant(conversationId, participantId)
                }
            }

            API_SWITCH_REPLY_STATUS -> {
                bundle?.let {
                    val conversationId = it.getString(PARAM_CONVERSATION_ID, "N/A")
                    val participantId = it.getInt(PARAM_PARTICIPANT_ID)
                    // If the key is missing, -1 flows through, and buildReplyStatusParams then
                    // leaves canReply out of the body.
                    val canReply = it.getInt(PARAM_REPLY_STATUS, -1)
                    switchReplyStatus(conversationId, participantId, canReply)
                }
            }
        }
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /**
     * When clearList is true, the offset is reset before the request is built, so the request asks
     * for the first page.
     */
    override fun fetchParticipants(clearList: Boolean, conversationId: String, searchKey: String) {
        mvpView.showProgress()
        setLoading(true)
        if (clearList) {
            resetPagination()
        }
        compositeDisposable.add(
            dataManager.getParticipants(dataManager.getAccessToken(), conversationId, searchKey, pageSize, pageOffset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached()) {
                        return@subscribe
                    }

                    // With pageSize 20: a page of 20 moves the offset from 0 to 20 and keeps
                    // hasMore true; a page of 12 sets hasMore false and leaves the offset as it
                    // is. A null list leaves the paging state unchanged.
                    it.participantsResponse?.participantList?.let { participantList ->
                        if (participantList.size < pageSize) {
                            setHasMore(false)
                        } else {
                            setHasMore(true)
                            pageOffset += pageSize
                        }
                    }

                    mvpView.hideProgress()
                    // Copies the list into a fresh ArrayList, or uses an empty one when the
                    // response has no list, so the view never receives null.
                    val participants =
                        it.participantsResponse?.participantList?.let { ArrayList(it) }
                            ?: arrayListOf()

                    // The view gets the full response, the clear flag (to decide between replacing
                    // and appending), and the list.
                    mvpView.showParticipants(it, clearList, participants)
                }, {
                    if (!isViewAttached()) {
                        return@subscribe
                    }

                    mvpView.hideProgress()
                    val exception = it as? RetrofitException
                    val bundle = Bundle()
                    bundle.putString(PARAM_CONVERSATION_ID, conversationId)
                    bundle.putString(PARAM_QUERY, searchKey)
                    bundle.putBoolean(PARAM_TO_CLEAR, clearList)
                    handleApiError(exception, bundle, API_GET_PARTICIPANTS_LIST)
                })
        )
    }

    fun resetPagination() {
        pageOffset = 0
        setHasMore(true)
    }

    /**
     * Sends the participant id as a one-element list with action 0, through
     * buildConversationParams. On success it shows a confirmation and asks the view to refresh its
     * list.
     */
    override fun removeParticipant(conversationId: String, participantId: Int) {
        compositeDisposable.add(
            dataManager.removeParticipant(
                dataManager.getAccessToken(),
                buildConversationParams(conversationId, participantId, "", -1, 0)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    // The message text is resolved through the application instance rather than
                    // being passed as a resource id.
                    mvpView.showMessage(ValmeraApplication.instance.getString(R.string.participant_removed))
                    mvpView.refreshList()
                    mvpView.hideProgress()

                }, {
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    mvpView.hideProgress()
                    val exception = it as? RetrofitException
                    val bundle = Bundle()
                    bundle.putString(PARAM_CONVERSATION_ID, conversationId)
                    bundle.putInt(PARAM_PARTICIPANT_ID, participantId)
                    handleApiError(exception, bundle, API_REMOVE_PARTICIPANT)
                })
        )
    }


    /**
     * Uses buildReplyStatusParams, so the participant id goes out as a single value under
     * "participantId" instead of as a list.
     */
    override fun switchReplyStatus(conversationId: String, participantId: Int, canReply: Int) {
        compositeDisposable.add(
            dataManager.switchReplyStatus(
                dataManager.getAccessToken(),
                buildReplyStatusParams(conversationId, participantId, "", canReply, -1)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    // A canReply of 0 shows the "off" message, passed as a resource id. Any other
                    // value shows the "on" message, passed as a resolved string.
                    if (canReply == 0) {
                        mvpView.showMessage(R.string.replies_are_turned_off)
                    } else {
                        mvpView.showMessage(ValmeraApplication.instance.getString(R.string.replies_are_turned_on))
                    }
                    mvpView.refreshList()
                    mvpView.hideProgress()

                }, {
                    if (!isViewAttached()) {
                        return@subscribe
                    }
                    mvpView.hideProgress()
                    val exception = it as? RetrofitException
                    val bundle = Bundle()
                    bundle.putString(PARAM_CONVERSATION_ID, conversationId)
                    bundle.putInt(PARAM_PARTICIPANT_ID, participantId)
                    bundle.putInt(PARAM_REPLY_STATUS, canReply)
                    handleApiError(exception, bundle, API_SWITCH_REPLY_STATUS)
                })
        )
    }

    /**
     * Follows the same rules as buildConversationParams, except that the participant is a plain
     * number under "participantId". Example: ("abc", 7, "", 1, -1) gives
     * {"_conversationId":"abc","participantId":7,"canReply":1}.
     */
    fun buildReplyStatusParams(
        conversationId: String,
        participantId: Int,
        name: String,
        canReply: Int,
        action: Int
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty(UC_CONVERSATION_ID, conversationId)
        if (participantId != -1){
            jsonObject.addProperty(ADMIN_USER_ID, participantId)
        }
        if (name.isNotEmpty()) {
            jsonObject.addProperty(UC_CONVERSATION_NAME, name)
        } else if (action != -1) {
            jsonObject.addProperty(UC_ACTION, action)
        } else if (canReply != -1) {
            jsonObject.addProperty(UC_CAN_REPLY, canReply)
        }
        return jsonObject
    }

}
