/*
 * Robolectric tests for the student home screen (StudentHomeActivity) against the fake server,
 * whose "home" store section holds the tabs, status, batches and store events. Tests rewrite the
 * tabs or status before opening the screen so it loads the edited data. Then they check the bottom
 * navigation, pager pages, badges and the floating button. They also check how intent extras pick
 * a tab or batch, which screens the status makes it launch, and player actions sent on the event
 * bus. Started activities are read from the application's shadow, so launches from any context are
 * seen in order.
 */
package co.valmera.app.home

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.valmera.app.ServerTest
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.analytics.AppTracker
import co.valmera.app.data.analytics.logger.AnalyticsLogger
import co.valmera.app.data.analytics.tracker.EventTracker
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import app.locale.picker.LocalePickerActivity
import co.valmera.app.ui.common.chatV2.FeedbackActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.userprofile.ProfilePictureViewingActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.ui.common.utils.dialog.EditTextDialog
import co.valmera.app.ui.student.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.utils.ApiConstants.PlayerAction
import co.valmera.app.utils.ApiConstants.TabScreen
import co.valmera.app.utils.events.PlayerActionEvent
import co.valmera.yasir.R
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

/**
 * Each test gets ServerTest's fresh server and data manager, so edits made here do not carry
 * across tests.
 */
class StudentHomeTest : ServerTest() {

    /**
     * A getter, so each use reads the current "home" object rather than a copy taken at
     * construction.
     */
    private val homeStore get() = server.store.getAsJsonObject("home")

    /**
     * Every extra is passed as a string. The controller is returned so the lifecycle test can
     * drive pause, resume and stop.
     */
    private fun start(vararg extras: Pair<String, String>): ActivityController<StudentHomeActivity> {
        val intent = Intent(app, StudentHomeActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(StudentHomeActivity::class.java, intent).setup().also { idle() }
    }

    private fun open(vararg extras: Pair<String, String>): StudentHomeActivity = start(*extras).get()

    /**
     * A page's root is either a TextView itself or holds one with id pageText.
     */
    private fun StudentHomeActivity.page(i: Int) =
        pagerAdapter.getItem(i).requireView().let { it as? TextView ?: it.findViewById(R.id.pageText) }.text.toString()
    private fun StudentHomeActivity.current() = binding.viewPagerHome.currentItem
    private fun StudentHomeActivity.tap(tab: TabScreen) {
        binding.bottomView.findViewById<View>(tab.value).performClick()
        idle()
    }
    /**
     * A tab with no badge counts as not badged.
     */
    private fun StudentHomeActivity.badge(tab: TabScreen) = binding.bottomView.getBadge(tab.value)?.isVisible == true
    /**
     * Counts menu items whose view has a direct TextView child reading "New".
     */
    private fun StudentHomeActivity.newBadges() = (0 until binding.bottomView.menu.size()).count { i ->
        val item = binding.bottomView.findViewById<android.view.ViewGroup>(binding.bottomView.menu.getItem(i).itemId)
        (0 until item.childCount).any { (item.getChildAt(it) as? TextView)?.text == "New" }
    }
    /**
     * Pops one intent from the application's started queue; it is null once the queue is empty.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity
    /**
     * Replaces the whole tabs entry, and setStatus the whole status entry, for screens opened
     * afterwards.
     */
    private fun setTabs(json: String) = homeStore.add("tabs", JsonParser.parseString(json))
    private fun setStatus(json: String) = homeStore.add("status", JsonParser.parseString(json))
    /**
     * The batch code match ignores case, so "chem7" finds a batch stored as "CHEM7". Returns that
     * batch's student ids.
     */
    private fun students(code: String) = homeStore.getAsJsonArray("batches").map { it.asJsonObject }
        .first { it.get("code").asString.equals(code, true) }.getAsJsonArray("students").map { it.asInt }

    @Test
    fun tabsComeFromTheServer() {
        val home = open()
        val menu = home.binding.bottomView.menu
        assertEquals(listOf("Batches", "Home", "Store", "Chats", "Profile"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // Every item shows its name, selected or not (a hidden label is not found).
        assertTrue((0 until menu.size()).map { menu.getItem(it) }.all { item ->
            ArrayList<View>().also { home.binding.bottomView.findViewById<View>(item.itemId).findViewsWithText(it, item.title, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
        })
        // The first page is Batches, and the server marks Chats with a badge and one item with
        // "New".
        assertEquals("Batches", home.page(0))
        assertTrue(home.badge(TabScreen.CHATS))
        assertFalse(home.badge(TabScreen.STORE))
        assertEquals(1, home.newBadges())
        // The floating button shows its icon and the enter-batch-code text, and tapping it opens
        // the code dialog.
        assertEquals(View.VISIBLE, home.binding.fab.visibility)
        assertNotNull(home.binding.fab.icon)
        assertEquals(home.getString(R.string.enter_batch_code), home.binding.fab.text.toString())
        home.binding.fab.performClick()
        idle()
        assertNotNull(home.supportFragmentManager.findFragmentByTag(EditTextDialog.TAG))

        // The disabled flag takes effect on the next open, which hides the button.
        dataManager.isFabDisabled = true
        assertEquals(View.GONE, open().binding.fab.visibility)
    }

    @Test
    fun tabIconsLoadAndFallBackToHttp() {
        // These bytes are served for every path.
        val png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
        val asked = java.util.Collections.synchronizedList(ArrayList<String>())
        // Binding port 0 gets a free port. The list is synchronized because the handler runs on
        // the server's own thread.
        val icons = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { asked.add(it.requestURI.path); it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
            start()
        }
        val host = "127.0.0.1:${icons.address.port}"
        // The first tab's selected icon is an https URL on a plain-http server, so it can only
        // arrive through the http fallback.
        setTabs("""[{"screen":"SCREEN_BATCHES","name":"A","imageUrl":"http://$host/a.png","selectedImageUrl":"https://$host/a-on.png"},
            {"screen":"SCREEN_HOME","name":"B","imageUrl":"http://$host/b.png","selectedImageUrl":"http://$host/b-on.png"}]""")
        val home = open()
        val menu = home.binding.bottomView.menu
        // Polls up to 300 times at 50 ms, idling between tries. It does not fail itself; the
        // assertions after it do.
        fun waitFor(check: () -> Boolean) = repeat(300) { if (!check()) { Thread.sleep(50); idle() } }
        // Tab 0 starts selected and tab 1 does not, so their selected and unselected icons are the
        // ones fetched first.
        waitFor { menu.getItem(0).icon is android.graphics.drawable.BitmapDrawable && menu.getItem(1).icon is android.graphics.drawable.BitmapDrawable }
        assertTrue(menu.getItem(0).icon is android.graphics.drawable.BitmapDrawable)
        assertTrue(asked.contains("/a-on.png"))
        assertTrue(asked.contains("/b.png"))

        // Selecting Home swaps the states, so the opposite icon of each tab is fetched.
        home.tap(TabScreen.HOME)
        waitFor { asked.contains("/b-on.png") && asked.contains("/a.png") }
        assertTrue(asked.containsAll(listOf("/b-on.png", "/a.png")))
        icons.stop(0)
    }

    @Test
    fun atMostFiveTabsAndNoCrashWithoutTabs() {
        // Seven server tabs are cut to five, in both the pager and the menu.
        setTabs("""[{"screen":"SCREEN_BATCHES","name":"A"},{"screen":"SCREEN_HOME","name":"B"},{"screen":"SCREEN_STORE","name":"C"},
            {"screen":"SCREEN_CHATS","name":"D"},{"screen":"SCREEN_REPORTS","name":"E"},{"screen":"SCREEN_PROFILE","name":"F"},{"screen":"SCREEN_TIMETABLE","name":"G"}]""")
        val home = open()
        assertEquals(5, home.pagerAdapter.count)
        assertEquals(5, home.binding.bottomView.menu.size())

        // An empty tab list, or no server at all, gives an empty menu without a crash.
        setTabs("[]")
        assertEquals(0, open().binding.bottomView.menu.size())
        server.unavailable = true
        assertEquals(0, open().binding.bottomView.menu.size())
    }

    @Test
    fun switchingTabsLoadsThePageOnceAndRecordsStoreVisits() {
        val home = open()
        // Subscribed after opening, so only events from the tab switches are collected.
        val events = ArrayList<Any>()
        app.getEventBus().toObservable().subscribe { events.add(it) }
        val chats = home.pagerAdapter.getItem(3) as co.valmera.app.ui.base.BaseFragment
        assertFalse(chats.isDataLoaded())

        // Chats loads only when tapped. Showing it clears its badge and pauses the player.
        home.tap(TabScreen.CHATS)
        assertEquals(3, home.current())
        assertTrue(chats.isDataLoaded())
        assertFalse(home.badge(TabScreen.CHATS))
        assertEquals(PlayerAction.PLAYER_ACTION_PAUSE, (events.last() as PlayerActionEvent).action)

        // Opening Store logs analytics and tracker events and posts a store_overview event to the
        // server.
        home.tap(TabScreen.STORE)
        assertEquals("Store featured", home.page(2))
        assertTrue(AnalyticsLogger.events.contains("visited_store"))
        assertTrue(EventTracker.events.contains("Store Screen_Store Icon Click"))
        val event = homeStore.getAsJsonArray("storeEvents").last().asJsonObject
        assertEquals("store_overview", event.get("eventId").asString)
        assertEquals("default", event.get("funnelAction").asString)

        // Moving the pager directly also moves the bottom selection, here to Profile.
        home.binding.viewPagerHome.currentItem = 4
        idle()
        assertEquals(TabScreen.PROFILE.value, home.binding.bottomView.selectedItemId)
    }

    @Test
    fun notificationIntentsPickTheTabOrBatchScreen() {
        // The tab extra selects Chats, index 3.
        assertEquals(3, open("PARAM_TAB_NAME" to "SCREEN_CHATS").current())

        // A batch announcement notification opens the batches page on that batch's announcement
        // history.
        val home = open("type" to "BATCH_ANNOUNCEMENT", "param_json_object" to """{"batchCode":"phy101"}""")
        assertEquals("Batches phy101 AnnouncementHistoryFragment", home.page(0))
    }

    @Test
    fun batchCodeFromTheIntentOpensTheBatch() {
        // A code for a batch the student is in starts the batch screen with the requested tab.
        open("PARAM_TAB_NAME" to "SCREEN_BATCHES", "PARAM_BATCH_CODE" to "phy101", "PARAM_BATCH_TAB_NAME" to "RESOURCES")
        val started = nextStarted()
        assertEquals(BatchDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("phy101", started.getStringExtra(BatchDetailsActivity.PARAM_BATCH_CODE))
        assertEquals("RESOURCES", started.getStringExtra(BatchDetailsActivity.PARAM_TAB))

        // Not in that batch: the home tab.
        assertEquals(1, open("PARAM_TAB_NAME" to "SCREEN_BATCHES", "PARAM_BATCH_CODE" to "chem7").current())
    }

    @Test
    fun batchCodeErrors() {
        // A closed batch only toasts and stays on batches.
        val closed = open("PARAM_TAB_NAME" to "SCREEN_BATCHES", "PARAM_BATCH_CODE" to "bio3")
        assertEquals("Biology is closed", ShadowToast.getTextOfLatestToast())
        assertEquals(0, closed.current())

        // An unknown code opens the join dialog with the code already typed.
        val unknown = open("PARAM_TAB_NAME" to "SCREEN_BATCHES", "PARAM_BATCH_CODE" to "xyz")
        val dialog = unknown.supportFragmentManager.findFragmentByTag(EditTextDialog.TAG) as EditTextDialog
        assertEquals("xyz", findEditText(dialog.dialog!!.window!!.decorView)!!.text.toString())

        // With an expired token, the batch request fails with a log-in toast, the home tab is
        // shown and no batch screen starts.
        dataManager.accessToken = "expired"
        val other = open("PARAM_TAB_NAME" to "SCREEN_BATCHES", "PARAM_BATCH_CODE" to "phy101")
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast())
        assertEquals(1, other.current())
        assertNull(nextStartedOf(BatchDetailsActivity::class.java.name))
    }

    /**
     * Discards intents until one matches the class name, so unmatched launches are lost. Returns
     * null when the queue runs out.
     */
    private fun nextStartedOf(name: String): Intent? {
        while (true) {
            val intent = nextStarted() ?: return null
            if (intent.component?.className == name) return intent
        }
    }

    /**
     * Depth-first search that returns the first EditText found.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun joinABatchByCode() {
        open("OPEN_BATCH_REQUEST" to "")
        val dialog = ShadowDialog.getShownDialogs().first { it is AlertDialog } as AlertDialog
        val input = findEditText(dialog.window!!.decorView)!!
        // Submitting with no code keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(dialog.isShowing)

        // Entering CHEM7 adds student 7 to that batch and closes the dialog.
        input.setText("CHEM7")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(6, 7), students("chem7"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun openSurveyIsShownAndClosedOneIsNot() {
        // Async tasks run inline so the survey check finishes during open.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // The configured survey as the server last sent it.
        setStatus("""{"surveyHash":"open1"}""")
        open()
        open()
        idle()
        val started = nextStartedOf(SMSurveyActivity::class.java.name)!!
        assertEquals("open1", started.getStringExtra("PARAM_SURVEY_MONKEY_HASH"))
        assertNotNull(ValmeraApplication.smFeedbackFragment)

        // A survey hash in the intent that the store does not hold as open starts no survey and
        // clears the feedback fragment.
        open("PARAM_SURVEY_HASH" to "done1")
        idle()
        assertNull(nextStartedOf(SMSurveyActivity::class.java.name))
        assertNull(ValmeraApplication.smFeedbackFragment)
    }

    @Test
    fun serverAsksForCategoriesFeedbackSharingAndADeeplinkOnce() {
        // This status makes the screen start categories (as a student), feedback and the
        // notifications deeplink. It also shows the sharing dialog and logs its event.
        setStatus("""{"showCategories":true,"showFeedback":true,"deeplink":{"screen":"SCREEN_NOTIFICATIONS"},
            "appSharing":{"title":"Invite friends","message":"Share the app","shareText":"Join me","eventName":"share_shown"}}""")
        open()
        // Drains every queued launch so the checks below see them all.
        val started = generateSequence { nextStarted() }.toList()
        val category = started.first { it.component?.className == CategoryActivity::class.java.name }
        assertTrue(category.getBooleanExtra("IS_FROM_STUDENT", false))
        assertTrue(started.any { it.component?.className == FeedbackActivity::class.java.name })
        assertTrue(started.any { it.component?.className == NotificationsActivity::class.java.name })
        assertTrue(ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing })
        assertTrue(EventTracker.events.contains("share_shown"))

        // A second open repeats neither categories nor feedback.
        open()
        val again = generateSequence { nextStarted() }.map { it.component?.className }.toList()
        assertFalse(again.contains(CategoryActivity::class.java.name))
        assertFalse(again.contains(FeedbackActivity::class.java.name))

        // The material extras with a video id start free resources on that video.
        open("PARAM_ACTIVITY_NAME" to "screen_material", "PARAM_TAB_NAME" to "VIDEOS", "PARAM_VIDEO_ID" to "v9")
        val resources = nextStartedOf(FreeResourcesActivity::class.java.name)!!
        assertEquals("v9", resources.getStringExtra(FreeResourcesActivity.PARAM_VIDEO_ID))
    }

    @Test
    fun chatMessageBadgesTheChatsTabUnlessItIsOpen() {
        val home = open()
        // Visiting Chats first clears its initial badge, so the next badge can only come from the
        // socket message.
        home.tap(TabScreen.CHATS)
        home.tap(TabScreen.HOME)
        assertFalse(home.badge(TabScreen.CHATS))
        app.getEventBus().send(GlobalSocketEvent("chat", "message"))
        assertTrue(home.badge(TabScreen.CHATS))

        // A message while Chats is open adds no badge.
        home.tap(TabScreen.CHATS)
        app.getEventBus().send(GlobalSocketEvent("chat", "message"))
        assertFalse(home.badge(TabScreen.CHATS))
    }

    @Test
    fun lifecycleSendsPlayerActions() {
        val controller = start()
        val events = ArrayList<PlayerAction>()
        app.getEventBus().toObservable().ofType(PlayerActionEvent::class.java).subscribe { events.add(it.action) }
        // Each lifecycle step sends one action: pause, resume, pause, then stop.
        controller.pause().resume().pause().stop()
        assertEquals(listOf(PlayerAction.PLAYER_ACTION_PAUSE, PlayerAction.PLAYER_ACTION_RESUME, PlayerAction.PLAYER_ACTION_PAUSE, PlayerAction.PLAYER_ACTION_STOP), events)
    }

    @Test
    fun profileAndRefreshCallbacksReachTheirPages() {
        val home = open()
        // A refresh records Batches, the current tab, as the screen it came from.
        home.onScreenRefresh()
        assertEquals("BATCHES", AppTracker.events.last().second["fromScreen"])

        home.tap(TabScreen.PROFILE)
        // Name and premium updates reach the profile page's text.
        home.onNameUpdated("Asha Rao")
        home.onPremiumChanged(true)
        assertEquals("Asha Rao\nPremium", home.page(4))

        // A refresh request reloads the status, so its deeplink opens notifications.
        setStatus("""{"deeplink":{"screen":"SCREEN_NOTIFICATIONS"}}""")
        home.onRefreshRequested()
        idle()
        assertNotNull(nextStartedOf(NotificationsActivity::class.java.name))
    }

    @Test
    fun profileTabOpensPictureParentsAndLanguage() {
        val home = open()
        home.tap(TabScreen.PROFILE)
        val page = home.pagerAdapter.getItem(home.current()).requireView()
        // Each profile control starts its own screen, checked in turn from the queue.
        listOf(R.id.profilePicture to ProfilePictureViewingActivity::class.java, R.id.addParent to AddEditParentActivity::class.java,
            R.id.language to LocalePickerActivity::class.java).forEach { (id, screen) ->
            page.findViewById<View>(id).performClick()
            assertEquals(screen.name, nextStarted().component!!.className)
        }
        // The first parent row opens the edit screen with that parent's number filled in.
        val parent = page.findViewById<android.view.ViewGroup>(R.id.parents).getChildAt(0) as TextView
        assertEquals("Usha Rao", parent.text.toString())
        parent.performClick()
        val edit = Robolectric.buildActivity(AddEditParentActivity::class.java, nextStarted()).setup().get()
        assertEquals("Edit parent", edit.supportActionBar!!.title)
        assertEquals("9988776655", edit.findViewById<TextView>(R.id.etNumber).text.toString())
    }
}
