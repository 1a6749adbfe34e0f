/*
 * Robolectric tests that drive the chat user picker and the participants screen through their
 * views, then check both the rows on screen and the JSON store held by the server from the
 * ServerTest base class. The extension helpers read row texts out of a LinearLayout and click a
 * row or a view inside it. The conversation and participants helpers look a conversation up by id
 * in server.store, so assertions see what the screens actually wrote. Tests that set
 * server.unavailable let the first call fail, clear the flag, and then use clickPositiveButton so
 * the failed call runs again against a working server.
 */
package co.valmera.app.chat

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.participants.ParticipantsActivity
import app.chat.users.ChatUsersActivity
import co.valmera.app.ServerTest
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ChatTest : ServerTest() {

    /**
     * Collects the text of every child of the LinearLayout with the given id. A child that is a
     * ViewGroup gives the text of its child at index view, and any other child must itself be a
     * TextView. So view 2 reads the third cell of each row, which is the reply label in the
     * participants test. A child of the wrong type throws ClassCastException.
     */
    private fun Activity.texts(id: Int, view: Int = 0) = findViewById<LinearLayout>(id).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).let { row -> (if (row is ViewGroup) row.getChildAt(view) else row) as TextView }.text.toString() }
    }

    private fun Activity.clickRow(list: Int, row: Int, id: Int? = null) {
        // With id null the row itself is clicked; otherwise the view with that id inside the row
        // is clicked, such as the remove or reply button.
        findViewById<LinearLayout>(list).getChildAt(row).let { if (id == null) it else it.findViewById<View>(id) }.performClick()
        idle()
    }

    /**
     * Reads straight from the server's JSON store rather than through the app, and throws
     * NoSuchElementException if no conversation has that conversationId.
     */
    private fun conversation(id: String) = server.store.getAsJsonObject("chat").getAsJsonArray("conversations")
        .map { it.asJsonObject }.first { it.get("conversationId").asString == id }

    /**
     * Participants keep their stored order, so last() is the most recently appended one.
     */
    private fun participants(id: String) = conversation(id).getAsJsonArray("participants").map { it.asJsonObject }

    @Test
    fun usersArePagedSearchedAndFiltered() {
        val screen = open<ChatUsersActivity>(DeeplinkNavigator.SCREEN_CHAT_USERS)
        // The first page holds 20 of the 25 users; More loads the remaining 5 and then hides
        // itself.
        assertEquals(20, screen.texts(R.id.userList).size)
        assertEquals("25 users, 50 recipients allowed", screen.text(R.id.usersCount))
        screen.click(R.id.moreButton)
        assertEquals(25, screen.texts(R.id.userList).size)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.moreButton).visibility)
        // Searching with an empty query reloads from the first page, so the list drops back to 20
        // rows.
        screen.click(R.id.searchButton)
        assertEquals(20, screen.texts(R.id.userList).size)

        screen.type(R.id.searchInput, "rao")
        screen.click(R.id.searchButton)
        assertEquals(listOf("Asha Rao", "Meena Rao", "Gopal Rao"), screen.texts(R.id.userList))
        // The query is cleared before the two filters are switched on, so the four names that
        // remain come from the filters alone.
        screen.type(R.id.searchInput, "")
        screen.click(R.id.appDownloadedFilter)
        screen.click(R.id.parentsFilter)
        assertEquals(listOf("Kiran Shah", "Pooja Nair", "Farhan Ali", "Deepak Mehta"), screen.texts(R.id.userList))
    }

    @Test
    fun batchAndCourseOptionsFilterTheUsers() {
        val screen = open<ChatUsersActivity>(DeeplinkNavigator.SCREEN_CHAT_USERS)
        // More does nothing while the batch list is loading
        screen.findViewById<View>(R.id.batchesButton).performClick()
        screen.click(R.id.moreButton)
        assertEquals(20, screen.texts(R.id.userList).size)
        // Once batches have loaded, the filter list shows two batches; the courses button replaces
        // them with course names.
        assertEquals(listOf("Physics morning", "Maths evening"), screen.texts(R.id.filterList))
        screen.click(R.id.coursesButton)
        assertEquals("Physics for class 12", screen.texts(R.id.filterList).first())
        // Picking the first course refilters the users: the count drops from 25 to 8 while the
        // recipient limit stays at 50.
        screen.clickRow(R.id.filterList, 0)
        assertEquals("8 users, 50 recipients allowed", screen.text(R.id.usersCount))
        assertEquals("Meena Rao", screen.texts(R.id.userList).first())
    }

    @Test
    fun pickedUsersJoinOrMakeAGroupAndTheScreenCloses() {
        // Opened on existing conversation g1. Done with nothing picked only shows a toast, leaving
        // g1's 22 participants and the open screen unchanged.
        val screen = open<ChatUsersActivity>(DeeplinkNavigator.SCREEN_CHAT_USERS, "g1")
        screen.click(R.id.doneButton)
        assertEquals("Select at least one participant", ShadowToast.getTextOfLatestToast())
        assertEquals(22, participants("g1").size)
        assertFalse(screen.isFinishing)

        screen.click(R.id.moreButton)
        // After More, row 22 is the 23rd user; the last stored participant of g1 then has id 23,
        // and the picker finishes.
        screen.clickRow(R.id.userList, 22)
        screen.click(R.id.doneButton)
        assertEquals(23, participants("g1").last().get("id").asInt)
        assertTrue(screen.isFinishing)

        // Opened without a conversation id, picking row 1 creates conversation g2 whose only
        // participant is id 2.
        val picker = open<ChatUsersActivity>(DeeplinkNavigator.SCREEN_CHAT_USERS)
        picker.clickRow(R.id.userList, 1)
        picker.click(R.id.doneButton)
        assertEquals(listOf(2), participants("g2").map { it.get("id").asInt })
        assertTrue(picker.isFinishing)
    }

    @Test
    fun namedGroupIsCreatedOpenedAndRenamed() {
        signIn(VIKRAM)
        // With no conversation id and the id list "3,4", the screen creates a group. Saving a name
        // stores g2 with that name and conversationSource 8, then finishes.
        val creator = open<ParticipantsActivity>(DeeplinkNavigator.SCREEN_PARTICIPANTS, null, "3,4")
        creator.type(R.id.nameInput, "Study buddies")
        creator.click(R.id.saveNameButton)
        assertEquals("Study buddies", conversation("g2").get("conversationName").asString)
        assertEquals(8, conversation("g2").get("conversationSource").asInt)
        assertTrue(creator.isFinishing)

        // The creator's next started intent is built into a real activity, so the new group is
        // checked the way a user would reach it; idle runs before its views are read.
        val group = Robolectric.buildActivity(ParticipantsActivity::class.java, shadowOf(creator).nextStartedActivity).setup().get()
        idle()
        assertEquals("Study buddies", group.text(R.id.groupName))
        assertEquals(listOf("Meena Rao", "Arjun Das"), group.texts(R.id.participantList))
        // Renaming updates both the header text and the stored conversationName.
        group.type(R.id.nameInput, "Exam prep")
        group.click(R.id.saveNameButton)
        assertEquals("Exam prep", group.text(R.id.groupName))
        assertEquals("Exam prep", conversation("g2").get("conversationName").asString)
    }

    @Test
    fun participantsArePagedSearchedRemovedAndRepliesSwitched() {
        // g1 has 22 participants: 20 on the first page and 2 more after More.
        val screen = open<ParticipantsActivity>(DeeplinkNavigator.SCREEN_PARTICIPANTS, "g1")
        assertEquals("Physics group", screen.text(R.id.groupName))
        assertEquals(20, screen.texts(R.id.participantList).size)
        screen.click(R.id.moreButton)
        assertEquals(22, screen.texts(R.id.participantList).size)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.moreButton).visibility)

        screen.type(R.id.searchInput, "rao")
        screen.click(R.id.searchButton)
        assertEquals(listOf("Asha Rao", "Meena Rao", "Gopal Rao"), screen.texts(R.id.participantList))
        // Removing the first search hit deletes participant id 7 from g1. The visible list keeps
        // the other two results.
        screen.clickRow(R.id.participantList, 0, R.id.removeButton)
        assertEquals("Participant removed", ShadowToast.getTextOfLatestToast())
        assertFalse(participants("g1").any { it.get("id").asInt == 7 })
        assertEquals(listOf("Meena Rao", "Gopal Rao"), screen.texts(R.id.participantList))

        // Row 0 is now the participant with id 3. The reply button flips canReply between 1 and 0
        // in the store, and the row's third cell changes to the label for the opposite action.
        screen.clickRow(R.id.participantList, 0, R.id.replyButton)
        assertEquals("Replies are turned off", ShadowToast.getTextOfLatestToast())
        assertEquals(0, participants("g1").first { it.get("id").asInt == 3 }.get("canReply").asInt)
        assertEquals("Turn replies on", screen.texts(R.id.participantList, 2).first())
        screen.clickRow(R.id.participantList, 0, R.id.replyButton)
        assertEquals("Replies are turned on", ShadowToast.getTextOfLatestToast())
        assertEquals(1, participants("g1").first { it.get("id").asInt == 3 }.get("canReply").asInt)
    }

    @Test
    fun failedRemovalIsRetried() {
        val screen = open<ParticipantsActivity>(DeeplinkNavigator.SCREEN_PARTICIPANTS, "g1")
        // With the server unavailable the removal fails, and g1 still has 22 participants.
        server.unavailable = true
        screen.clickRow(R.id.participantList, 0, R.id.removeButton)
        assertEquals(22, participants("g1").size)
        server.unavailable = false
        // Once the server answers again, the positive dialog button repeats the removal, bringing
        // g1 down to 21.
        clickPositiveButton()
        assertEquals(21, participants("g1").size)
        assertEquals("Participant removed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedRefreshIsRetriedIntoAFreshList() {
        val screen = open<ParticipantsActivity>(DeeplinkNavigator.SCREEN_PARTICIPANTS, "g1")
        server.unavailable = true
        // A failed search refresh, once retried, rebuilds the list from the first page, so it
        // shows 20 rows.
        screen.click(R.id.searchButton)
        server.unavailable = false
        clickPositiveButton()
        assertEquals(20, screen.texts(R.id.participantList).size)
    }
}
