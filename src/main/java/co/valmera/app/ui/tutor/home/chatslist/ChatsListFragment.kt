/*
 * Lists the current organisation's chats of one type as plain text rows and opens a chat's
 * participants screen when a row is tapped. setUp creates the ChatsListViewModel, observes its
 * chats and error LiveData, and starts the first load. refreshChats and onTabSelected reload
 * through the same view model, using the type stored in the arguments. The view model fetches
 * through DataManager with the current org id and puts either the list or an error message into
 * its LiveData; the fragment renders the list or shows the message as a toast.
 */
package co.valmera.app.ui.tutor.home.chatslist

import android.os.Bundle
import app.chat.participants.ParticipantsActivity
import app.chat.users.ChatUsersActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chat.ChatListResponse
import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.RxViewModel
import co.valmera.yasir.R
import javax.inject.Inject

/**
 * The user's chats from the server: all of them on the home's chats tab, or one type of chat
 * (2 = the tutor's student groups, which open their participants; a new group starts from the
 * chat users picker).
 */
class ChatsListFragment : BaseFragment() {

    interface ChatsListFragmentListener {
        fun isSearchEnabled(): Boolean = true
        fun getSelectedChat(): BaseViewModel? = null
    }

    /**
     * This is null until setUp runs, so refreshChats and onTabSelected do nothing before the view
     * exists.
     */
    private var viewModel: ChatsListViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chats_list, container, false)

    override fun setUp(view: View) {
        val list = view.findViewById<LinearLayout>(R.id.chatList)
        val model = ViewModelProvider(this, vmFactory)[ChatsListViewModel::class.java]
        viewModel = model
        // Each emission rebuilds the whole list: old rows are removed first, so a reload never
        // duplicates rows.
        model.chats.observe(viewLifecycleOwner) { chats ->
            list.removeAllViews()
            chats.forEach { chat ->
                list.addView(TextView(context).apply {
                    // The name and the last message go on separate lines. A null one is dropped,
                    // so a chat with neither shows an empty row.
                    text = listOfNotNull(chat.name, chat.lastMessage).joinToString("\n")
                    setPadding(0, 16, 0, 16)
                    // Only chats with a conversation id become clickable, and the participants
                    // screen is opened with a null second argument.
                    chat.conversationId?.let { id ->
                        setOnClickListener { startActivity(ParticipantsActivity.createIntent(requireContext(), id, null)) }
                    }
                })
            }
        }
        // Failures from load arrive here as a message and are shown as a toast; the list on screen
        // stays as it was.
        model.error.observe(viewLifecycleOwner) { showToast(it) }
        view.findViewById<View>(R.id.newGroup).apply {
            // The new-group button is visible only for type 2 (GROUP_CHATS); for every other type
            // it is gone.
            visibility = if (requireArguments().getInt(ARG_TYPE) == GROUP_CHATS) View.VISIBLE else View.GONE
            setOnClickListener { startActivity(ChatUsersActivity.createIntent(requireContext(), null)) }
        }
        // This runs after viewModel is assigned, because refreshChats loads through that field.
        refreshChats()
    }

    fun refreshChats() {
        viewModel?.load(requireArguments().getInt(ARG_TYPE))
    }

    /**
     * Scrolls to the top only when the fragment's root view is a ScrollView; otherwise nothing
     * happens.
     */
    fun resetView() {
        (view as? ScrollView)?.scrollTo(0, 0)
    }

    fun onTabSelected() {
        // Loads only when no list has arrived yet, for example after an earlier failure left chats
        // null. A loaded list is kept, even an empty one.
        if (viewModel?.chats?.value == null) refreshChats()
    }

    companion object {
        private const val ARG_TYPE = "chat_type"
        private const val GROUP_CHATS = 2

        fun newInstance(chatMessage: DbMessage?): ChatsListFragment = newInstance(false, 0)

        /**
         * Only chatType is stored. setUp and refreshChats read it back under ARG_TYPE, and getInt
         * gives 0 if it is absent.
         */
        fun newInstance(isTutor: Boolean, chatType: Int): ChatsListFragment = ChatsListFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, chatType) }
        }
    }
}

/**
 * Holds the loaded chats and the last error message for the fragment. load hands the request and
 * its two handlers to the inherited subscribe.
 */
class ChatsListViewModel @Inject constructor(private val dataManager: DataManager) : RxViewModel() {
    val chats = MutableLiveData<ArrayList<ChatListResponse.Chat>>()
    val error = MutableLiveData<String?>()

    /**
     * A null data field becomes an empty list, so chats is non-null after any success. A failure
     * is turned into a message through RetrofitException and leaves chats unchanged.
     */
    fun load(type: Int) = subscribe(dataManager.getChats(dataManager.currentOrgId, type),
        { chats.value = it.data ?: arrayListOf() }, { error.value = RetrofitException.from(it).errorMessage })
}
