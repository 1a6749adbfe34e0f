/*
 * A group conversation screen that reads its conversation id from the intent each time it needs
 * it. With an id, it pages participants through the presenter: a fresh first page on create and on
 * search, and an appended page from the more button. The presenter answers through
 * showParticipants. That call builds one row per participant, and each row sends remove and
 * reply-switch calls back to the presenter. Without an id, the save button creates a group.
 * navigateToChat then reopens this same screen with the new id and finishes the current one. The
 * presenter is attached after injection in onCreate and detached in onDestroy.
 */
package app.chat.participants

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.yasir.R
import javax.inject.Inject

/**
 * A group conversation: its name (renamed here) and its participants, searched and paged, each of
 * whom can be removed or have replies switched. Opened without a conversation, it creates a group
 * of the given participants under the name typed in.
 */
class ParticipantsActivity : BaseActivity(), ParticipantsView {

    @Inject
    lateinit var presenter: ParticipantsPresenterContract<ParticipantsView>

    /**
     * Null means creation mode. In that mode refreshList, the more button and the row building do
     * nothing, and saving creates a group instead of renaming one.
     */
    private val conversationId: String?
        get() = intent.getStringExtra(PARAM_CONVERSATION_ID)

    /**
     * Read from the field on every use, so a later page carries whatever text is typed at the
     * moment the more button is pressed.
     */
    private val query: String
        get() = findViewById<EditText>(R.id.searchInput).text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participants)
        // Injection must come before onAttach, because presenter is lateinit and reading it
        // earlier throws.
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        findViewById<Button>(R.id.searchButton).setOnClickListener { refreshList() }
        findViewById<Button>(R.id.moreButton).setOnClickListener {
            val id = conversationId
            // Fetches nothing while a page is still loading or after the last one. False asks the
            // presenter to append rather than replace.
            if (id != null && presenter.getHasMore() && !presenter.getLoading()) presenter.fetchParticipants(false, id, query)
        }
        findViewById<Button>(R.id.saveNameButton).setOnClickListener {
            val name = findViewById<EditText>(R.id.nameInput).text.toString()
            val id = conversationId
            // Renames when an id exists. Otherwise creates a GROUP_CONVERSATION from the intent's
            // participant ids, or from an empty list if that extra is missing.
            if (id != null) presenter.updateGroupName(id, name)
            else presenter.createGroup(GROUP_CONVERSATION, name, intent.getIntegerArrayListExtra(PARAM_PARTICIPANT_IDS) ?: arrayListOf())
        }
        // Loads the first page. In creation mode this does nothing, because refreshList needs an
        // id.
        refreshList()
    }

    override fun refreshList() {
        conversationId?.let { presenter.fetchParticipants(true, it, query) }
    }

    override fun showProgress(): Unit = showLoading()

    override fun hideProgress(): Unit = hideLoading()

    override fun navigateToChat(conversationId: String) {
        // No participant ids are passed, so the reopened screen is in rename mode for the new
        // conversation.
        startActivity(createIntent(this, conversationId, null))
        finish()
    }

    override fun setGroupName(name: String) {
        findViewById<TextView>(R.id.groupName).text = name
    }

    override fun showParticipants(
        response: ParticipantsResponseModel, clearList: Boolean, participants: ArrayList<ParticipantsResponseModel.Participant>
    ) {
        // Clearing the presenter's loading flag here is what lets the more button request the next
        // page.
        presenter.setLoading(false)
        response.participantsResponse?.conversationName?.let { setGroupName(it) }
        val list = findViewById<LinearLayout>(R.id.participantList)
        // True for a first page, so new rows replace old ones. False keeps the rows already shown
        // and appends after them.
        if (clearList) list.removeAllViews()
        // Without an id the function returns here, so no rows are built and the more button's
        // visibility is left unchanged.
        val id = conversationId ?: return
        participants.forEach { participant ->
            val row = layoutInflater.inflate(R.layout.item_participant, list, false)
            row.findViewById<TextView>(R.id.participantName).text = participant.name
            row.findViewById<Button>(R.id.removeButton).setOnClickListener { presenter.removeParticipant(id, participant.id) }
            // Any non-zero value counts as replies on. For example, 1 labels the button "turn
            // replies off", and a click sends 0.
            val canReply = participant.canReply != 0
            row.findViewById<Button>(R.id.replyButton).apply {
                setText(if (canReply) R.string.chat_turn_replies_off else R.string.chat_turn_replies_on)
                setOnClickListener { presenter.switchReplyStatus(id, participant.id, if (canReply) 0 else 1) }
            }
            list.addView(row)
        }
        // Shown only while the presenter reports another page.
        findViewById<View>(R.id.moreButton).visibility = if (presenter.getHasMore()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_CONVERSATION_ID = "PARAM_CONVERSATION_ID"
        const val PARAM_PARTICIPANT_IDS = "PARAM_PARTICIPANT_IDS"
        /**
         * The conversation type handed to createGroup in creation mode.
         */
        const val GROUP_CONVERSATION = 2

        /** With no conversation id, the screen creates a group of [participantIds]. */
        fun createIntent(context: Context, conversationId: String?, participantIds: ArrayList<Int>?): Intent =
            Intent(context, ParticipantsActivity::class.java)
                .putExtra(PARAM_CONVERSATION_ID, conversationId)
                .putIntegerArrayListExtra(PARAM_PARTICIPANT_IDS, participantIds)
    }
}
