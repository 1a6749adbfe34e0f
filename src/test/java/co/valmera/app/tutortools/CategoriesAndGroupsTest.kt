/*
 * Drives the tutor-tools category, student-group and home screens under Robolectric against the
 * test server, and checks both the views shown and the server store's "tutor_tools" data
 * afterwards. openCategories builds CategoryActivity in one of two ways: directly with the student
 * flag, or from the intent the tutor home starts for its categories entry. It waits for pending
 * work and returns the list inside the first fragment's dialog. The check extension ticks one box
 * by its label and presses add, so each test goes pick, then dialog or callback, then a store
 * check.
 */
package co.valmera.app.tutortools

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.chat.participants.ParticipantsActivity
import app.chat.users.ChatUsersActivity
import co.valmera.app.ServerTest
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.app.util.events.CallbackEvent
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CategoriesAndGroupsTest : ServerTest() {

    /**
     * Reads the ids in the store's tutor_tools.joined array afresh on each call and keeps their
     * stored order, so assertions compare order as well as content.
     */
    private fun joined() = server.store.getAsJsonObject("tutor_tools").getAsJsonArray("joined").map { it.asInt }

    private fun openCategories(student: Boolean): Pair<CategoryActivity, LinearLayout> {
        // The tutor path reuses the exact intent the home fires for R.id.categories, so any extras
        // the home adds are covered too; the student path sets only IS_FROM_STUDENT.
        val intent = if (student) Intent(app, CategoryActivity::class.java).putExtra("IS_FROM_STUDENT", true) else tutorHome().get().started(R.id.categories)
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        // Runs after setup so the category list is already in the sheet before it is searched.
        idle()
        // Takes the first fragment as the sheet; a ClassCastException here means the categories
        // were not shown in a DialogFragment.
        val sheet = activity.supportFragmentManager.fragments.first() as DialogFragment
        return activity to sheet.requireView().findViewById(R.id.categoryList)
    }

    private fun LinearLayout.check(name: String) {
        (0 until childCount).map { getChildAt(it) as CheckBox }.first { it.text == name }.isChecked = true
        // btnAdd is found from the root view because it sits outside the list.
        rootView.findViewById<Button>(R.id.btnAdd).performClick()
        idle()
    }

    @Test
    fun tutorAddsCategoriesAndTheDialogOpensTheDeeplinkOrChats() {
        // Each round opens a fresh screen: Maths must lead to StudentGroupsActivity and Physics to
        // NotificationsActivity once the thank-you dialog's positive button is pressed.
        for ((name, next) in listOf("Maths" to StudentGroupsActivity::class.java, "Physics" to NotificationsActivity::class.java)) {
            val (activity, list) = openCategories(false)
            list.check(name)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Thank you, $name!", dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
            assertEquals("You joined $name", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(activity.isFinishing)
            assertEquals(next.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // The expected [3, 2, 1] fixes the order the store holds after both joins, not just which
        // ids are present.
        assertEquals(listOf(3, 2, 1), joined())
    }

    @Test
    fun studentPicksCommunityCategoriesAndTheCallbackIsPosted() {
        // Subscribes before the screen opens so the event posted on finishing is captured;
        // single() later fails unless exactly one event arrived.
        val events = ValmeraApplication.getInstance().eventBus().toObservable().test()
        val (activity, list) = openCategories(true)
        assertEquals(3, list.childCount)
        list.check("Physics")
        // Compared as a set, so only which ids were joined matters here, not their order.
        assertEquals(setOf(3, 1), joined().toSet())
        assertTrue(activity.isFinishing)
        assertEquals("CATEGORY_CALLBACK", (events.values().single() as CallbackEvent).type)
    }

    @Test
    fun studentGroupsListTheTutorsGroupChats() {
        val activity = Robolectric.buildActivity(StudentGroupsActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<LinearLayout>(R.id.chatList)
        // Each row is one TextView with the group name and its latest message on two lines,
        // Physics listed before Maths.
        assertEquals(listOf("Physics batch group\nTest on Monday", "Maths batch group\nHomework posted"),
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        // The first row is the Physics group; it must open ParticipantsActivity carrying
        // conversation id "g1".
        list.getChildAt(0).performClick()
        val participants = shadowOf(activity).nextStartedActivity
        assertEquals(ParticipantsActivity::class.java.name, participants.component!!.className)
        assertEquals("g1", participants.getStringExtra(ParticipantsActivity.PARAM_CONVERSATION_ID))
        // nextStartedActivity removes the intent it returns, so the next call sees the new-group
        // launch and not the earlier participants one.
        activity.findViewById<Button>(R.id.newGroup).performClick()
        assertEquals(ChatUsersActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun tutorHomeOpensTheTools() {
        val home = tutorHome().get()
        assertEquals("Welcome, Vikram Shah", home.text(R.id.tvWelcome))
        // Each button is checked by the class of the intent started(id) returns; both recharge
        // entries are expected to open SmsRechargeActivity.
        listOf(R.id.studentGroups to StudentGroupsActivity::class.java, R.id.smsRecharge to SmsRechargeActivity::class.java,
            R.id.liveRecharge to SmsRechargeActivity::class.java).forEach { (id, screen) ->
            assertEquals(screen.name, home.started(id).component!!.className)
        }
    }
}
