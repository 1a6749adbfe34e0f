package co.valmera.app.ui.tutor.home.chatslist

import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.ui.common.EmptyFragment
import co.valmera.yasir.R

/**
 * The chats tab, at its smallest (the chats issue owns the full list).
 */
class ChatsListFragment : EmptyFragment() {

    interface ChatsListFragmentListener {
        fun isChatsTabSelected(): Boolean
    }

    override fun text(): CharSequence = getString(R.string.home_chats)

    fun refreshChats() = loadData()

    fun resetView() {}

    fun onTabSelected() = show()

    companion object {
        fun newInstance(message: DbMessage?): ChatsListFragment = ChatsListFragment()
    }
}
