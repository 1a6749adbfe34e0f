/*
 * Loads chat users and filter data from DataManager in pages and creates group chats from selected
 * users. Each load runs on the io scheduler, returns on the ui scheduler and is held in the shared
 * CompositeDisposable. Paging state lives in offset, hasMore and loading, which both loaders
 * share. A refresh resets that state first, and each successful page moves offset forward. Results
 * and errors go to the attached view, and failures go to handleError under an API key string.
 */
package app.chat.users

import android.os.Bundle
import android.text.TextUtils
import co.valmera.app.data.DataManager
import co.valmera.app.utils.rx.SchedulerProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.yasir.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import javax.inject.Inject

class ChatUsersPresenter<V : ChatUsersView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ChatUsersContract<V> {
    /**
     * Set true when a request starts and false when it returns to an attached view; callers read
     * it through getLoading.
     */
    private var loading = false
    /**
     * Cleared once a page comes back shorter than pageSize; resetPagination sets it true again.
     */
    private var hasMore = true
    /**
     * Shared by loadUsers and loadFilteredUsers, so a refresh in one starts the other's next page
     * at zero too.
     */
    private var offset: Int = 0
    private var pageSize = 20
    private var includeStaff: Boolean = false

    override fun getLoading() = loading

    override fun getHasMore() = hasMore

    private fun setLoading(flag: Boolean) {
        loading = flag
    }

    private fun setHasMore(flag: Boolean) {
        hasMore = flag
    }

    override fun loadUsers(
        _filter: String?, _isRefresh: Boolean, _searchText: String?, batchId: HashSet<Int>,
        courseId: HashSet<Int>, appDownloadsId: HashSet<Int>, userType: HashSet<Int>, _isGroupChat: Boolean
    ) {
        mvpView.showLoading()
        setLoading(true)
        if (_isRefresh)
            resetPagination()
        // This adds 3 into the caller's own set, so the value stays in it after this call returns.
        if (includeStaff)
            userType.add(3)

        // HashSet.toString gives "[4, 9]", and removing spaces sends "[4,9]"; an empty set is sent
        // as null instead of "[]".
        val strBatchIds = if (batchId.isEmpty()) null else batchId.toString().replace(" ", "")
        val strCourseIds = if (courseId.isEmpty()) null else courseId.toString().replace(" ", "")
        val strUserType = if (userType.isEmpty()) null else userType.toString().replace(" ", "")
        val strUserAppId = if (appDownloadsId.isEmpty()) null else appDownloadsId.toString().replace(" ", "")
        compositeDisposable.add(
            dataManager.getChatUsers(dataManager.accessToken, _filter, if (TextUtils.isEmpty(_searchText)) null else _searchText, strBatchIds, strCourseIds, strUserAppId, strUserType, pageSize, offset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // If the view has detached, the response is dropped and no view or paging
                    // state is touched.
                    if (!isViewAttached) return@subscribe
                    // With pageSize 20 and offset 0, a page of 20 users sets offset to 20 and
                    // keeps hasMore. A page of 7 sets hasMore false and leaves offset at 0.
                    if (it.data.users.size < pageSize)
                        setHasMore(false)
                    else {
                        setHasMore(true)
                        offset += pageSize
                    }
                    // !_isRefresh is passed as the append flag, so a refreshed list replaces the
                    // shown one and later pages are appended.
                    mvpView.showUsers(!_isRefresh, it.data.users, it.data.totalCount, it.data.recipientAllowed, _isGroupChat)
                    mvpView.hideLoading()
                    setLoading(false)
                }
                ) {
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    setLoading(false)
                    handleError(it as? RetrofitException, null, "API_GET_USERS")
                }
        )
    }

    override fun loadFilteredUsers(_isRefresh: Boolean, _filterType: String?, _filterValue: String?) {
        mvpView.showLoading()
        setLoading(true)
        if (_isRefresh)
            resetPagination()
        compositeDisposable.add(
            dataManager.getFilters(dataManager.accessToken, _filterType, _filterValue, if (!TextUtils.isEmpty(_filterType)) pageSize else null, if (!TextUtils.isEmpty(_filterType)) offset else null)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    // Type "1" is judged by the batch list and type "2" by the course list. Any
                    // other type, null included, takes the else branch and advances offset by
                    // pageSize.
                    if (_filterType.equals("1") && it.data.batchData.batchesList.size < pageSize)
                        setHasMore(false)
                    else if (_filterType.equals("2") && it.data.courseData.coursesList.size < pageSize)
                        setHasMore(false)
                    else {
                        setHasMore(true)
                        offset += pageSize
                    }

                    mvpView.showFilteredUsers(_isRefresh, it)
                    mvpView.hideLoading()
                    setLoading(false)
                }
                ) {
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    setLoading(false)
                    handleError(it as? RetrofitException, null, "API_GET_USERS")
                }
        )
    }

    override fun createGroup(id: String?, conversationList: HashMap<Int, ChatUser>?, action: Int) {
        val participantIdList = arrayListOf<Int>()
        // The map keys become the participant ids and the ChatUser values are ignored.
        if (!conversationList.isNullOrEmpty()) {
            conversationList.forEach { (userId, _) ->
                participantIdList.add(userId)

            }
        }
        // With no participants, no request is made and only a toast is shown.
        if (participantIdList.isNotEmpty()) {
            mvpView.showLoading()
            compositeDisposable.add(
                dataManager.createChatGroup(dataManager.accessToken, buildCreateGroupRequest(id, participantIdList, action))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        mvpView.hideLoading()
                        mvpView.finishScreen()
                    }, {
                        if (!isViewAttached) return@subscribe
                        mvpView.hideLoading()
                        // The request inputs are bundled for handleError under the
                        // "API_CREATE_GROUP" key.
                        val args = Bundle().apply {
                            putString("PARAM_CONVERSATION_ID", id)
                            putInt("PARAM_ACTION", action)
                            putIntegerArrayList("PARAM_CONVERSATION_LIST", participantIdList)
                        }
                        handleError(it as? RetrofitException, args, "API_CREATE_GROUP")
                    })
            )
        } else
            mvpView.showToast(ValmeraApplication.context.getString(R.string.select_atleast_one_participant))
    }

    /**
     * A TypeToken subclass keeps the ArrayList<Int> generic type at runtime so Gson can serialize
     * the list.
     */
    class ParticipantIdListType : TypeToken<ArrayList<Int>>()

    /**
     * Builds {"_conversationId": id, "action": action, "participantIdList": [..]}; a null id is
     * written as JSON null by addProperty.
     */
    private fun buildCreateGroupRequest(id: String?, participantList: ArrayList<Int>, action: Int): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("_conversationId", id)
        jsonObject.addProperty("action", action)
        val participantIdList = Gson().toJsonTree(participantList, ParticipantIdListType().type)
        jsonObject.add("participantIdList", participantIdList.asJsonArray)
        return jsonObject
    }

    /**
     * Called at the start of a refresh, before the request reads offset.
     */
    private fun resetPagination() {
        offset = 0
        setHasMore(true)
    }
}
