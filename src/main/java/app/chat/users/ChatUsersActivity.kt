/*
 * A picker that keeps ticked users in a map by id and keeps the chosen filters in four id sets.
 * Each search or filter change reloads the first page by passing all of them to
 * presenter.loadUsers, together with whether a conversation id exists. The presenter answers
 * through showUsers, which builds a checkbox per user. It also answers through showFilteredUsers,
 * which builds batch and course option boxes whose ticks change their set and reload. Done hands
 * the conversation id and the selection to presenter.createGroup with ACTION_ADD. The presenter
 * may end the screen through finishScreen.
 */
package app.chat.users

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.ApiConstants
import co.valmera.yasir.R
import javax.inject.Inject

/**
 * The chat users picker: search and filter the organisation's users, tick some, and make a group
 * of them, or add them to the group conversation the picker was opened for.
 */
class ChatUsersActivity : BaseActivity(), ChatUsersView {

    @Inject
    lateinit var presenter: ChatUsersContract<ChatUsersView>

    /**
     * Keyed by user id, so a tick survives reloads and paging: rebuilt rows are ticked again from
     * here. A user who is filtered out of the list stays selected.
     */
    private val selected = HashMap<Int, ChatUser>()
    /**
     * These sets are passed by reference into every loadUsers call. Adding an id that is already
     * present changes nothing.
     */
    private val batchIds = HashSet<Int>()
    private val courseIds = HashSet<Int>()
    private val appDownloadsIds = HashSet<Int>()
    private val userTypes = HashSet<Int>()

    private val conversationId: String?
        get() = intent.getStringExtra(PARAM_CONVERSATION_ID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_users)
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        findViewById<Button>(R.id.searchButton).setOnClickListener { loadUsers(true) }
        // Requests the next page only when the presenter reports more and nothing is loading.
        // False appends the page.
        findViewById<Button>(R.id.moreButton).setOnClickListener { if (presenter.getHasMore() && !presenter.getLoading()) loadUsers(false) }
        findViewById<CheckBox>(R.id.appDownloadedFilter).setOnCheckedChangeListener { _, on -> toggle(appDownloadsIds, APP_DOWNLOADED, on) }
        findViewById<CheckBox>(R.id.parentsFilter).setOnCheckedChangeListener { _, on -> toggle(userTypes, ApiConstants.UserType.PARENT.value, on) }
        // Asks for the filter options again from their first page, with no value. Batches and
        // courses both come back through showFilteredUsers.
        findViewById<Button>(R.id.batchesButton).setOnClickListener { presenter.loadFilteredUsers(true, FILTER_BATCHES, null) }
        findViewById<Button>(R.id.coursesButton).setOnClickListener { presenter.loadFilteredUsers(true, FILTER_COURSES, null) }
        // A null conversation id makes a new group. An id adds the selected users to that
        // conversation.
        findViewById<Button>(R.id.doneButton).setOnClickListener { presenter.createGroup(conversationId, selected, ACTION_ADD) }
        loadUsers(true)
    }

    /**
     * The last argument is true only when the picker was opened for an existing conversation.
     */
    private fun loadUsers(refresh: Boolean) = presenter.loadUsers(null, refresh, findViewById<EditText>(R.id.searchInput).text.toString(),
        batchIds, courseIds, appDownloadsIds, userTypes, conversationId != null)

    /**
     * Every tick or untick reloads from the first page, so the list always reflects all four sets
     * together.
     */
    private fun toggle(ids: HashSet<Int>, id: Int, on: Boolean) {
        if (on) ids.add(id) else ids.remove(id)
        loadUsers(true)
    }

    /**
     * The listener is set after isChecked, so the initial tick does not call onChange.
     */
    private fun checkBox(text: String?, checked: Boolean, onChange: (Boolean) -> Unit): CheckBox = CheckBox(this).apply {
        this.text = text
        isChecked = checked
        setOnCheckedChangeListener { _, on -> onChange(on) }
    }

    override fun showUsers(_isAppend: Boolean, users: ArrayList<ChatUser>, totalCount: Int, recipientAllowed: Int, _isGroupChat: Boolean) {
        // The total count and the allowed number of recipients are formatted into one string
        // resource.
        findViewById<TextView>(R.id.usersCount).text = getString(R.string.chat_users_count, totalCount, recipientAllowed)
        val list = findViewById<LinearLayout>(R.id.userList)
        // A refreshed page replaces the rows, and an appended page keeps them.
        if (!_isAppend) list.removeAllViews()
        // Each row's tick adds its user to selected, or removes it, under the user's id.
        users.forEach { user ->
            list.addView(checkBox(user.name, selected.containsKey(user.id)) { on -> if (on) selected[user.id] = user else selected.remove(user.id) })
        }
        findViewById<View>(R.id.moreButton).visibility = if (presenter.getHasMore()) View.VISIBLE else View.GONE
    }

    override fun showFilteredUsers(_isRefresh: Boolean, data: FiltersData) {
        val list = findViewById<LinearLayout>(R.id.filterList)
        // Batch options are added first, then course options, and both are ticked when their id is
        // already in the matching set.
        if (_isRefresh) list.removeAllViews()
        data.data.batchData.batchesList.forEach { list.addView(checkBox(it.name, it.id in batchIds) { on -> toggle(batchIds, it.id, on) }) }
        data.data.courseData.coursesList.forEach { list.addView(checkBox(it.name, it.id in courseIds) { on -> toggle(courseIds, it.id, on) }) }
    }

    override fun finishScreen(): Unit = finish()

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_CONVERSATION_ID = "PARAM_CONVERSATION_ID"
        const val FILTER_BATCHES = "1"
        const val FILTER_COURSES = "2"
        const val APP_DOWNLOADED = 1
        const val ACTION_ADD = 1

        /** A null conversation id makes a new group of the picked users. */
        fun createIntent(context: Context, conversationId: String?): Intent =
            Intent(context, ChatUsersActivity::class.java).putExtra(PARAM_CONVERSATION_ID, conversationId)
    }
}
