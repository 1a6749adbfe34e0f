/*
 * Declares the callbacks ChatUsersPresenter drives on its screen: paged user lists, filter results
 * and closing the screen after a group is created.
 */
package app.chat.users

import co.valmera.app.ui.base.BaseView
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import java.util.ArrayList

interface ChatUsersView : BaseView {
    fun finishScreen()
    fun showUsers(
        _isAppend: Boolean, users: ArrayList<ChatUser>,
        totalCount: Int, recipientAllowed: Int, _isGroupChat: Boolean
    )

    fun showFilteredUsers(_isRefresh: Boolean, data: FiltersData)
}
