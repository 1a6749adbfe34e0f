package app.chat.users

import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.ui.base.MvpPresenter

/**
 * The chat users picker's presenter: pages users with search and filters, pages the filter
 * options, and makes a group of the selected users.
 */
interface ChatUsersContract<V : ChatUsersView> : MvpPresenter<V> {
    fun getLoading(): Boolean
    fun getHasMore(): Boolean
    fun loadUsers(
        _filter: String?, _isRefresh: Boolean, _searchText: String?, batchId: HashSet<Int>,
        courseId: HashSet<Int>, appDownloadsId: HashSet<Int>, userType: HashSet<Int>, _isGroupChat: Boolean
    )
    fun loadFilteredUsers(_isRefresh: Boolean, _filterType: String?, _filterValue: String?)
    fun createGroup(id: String?, conversationList: HashMap<Int, ChatUser>?, action: Int)
}
