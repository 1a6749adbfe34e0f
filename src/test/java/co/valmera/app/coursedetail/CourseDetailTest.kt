/*
 * Robolectric tests for the course detail screen (OnlineBatchDetailActivity) that run against the
 * fake server from ServerTest. The server's in-memory "courses" JSON section is both what the
 * screen loads and where its writes land, so assertions read it back directly. Each test opens the
 * screen with a course-details deeplink, optionally signed in as a tutor first. It then clicks
 * through tabs, the overview fragment, dialogs and started activities, and checks views, toasts
 * and the store. The click and start helpers call idle() afterwards, so queued work and server
 * replies are applied before the next assertion.
 */
package co.valmera.app.coursedetail

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import billing.PaymentGateway
import co.valmera.app.ServerTest
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.coursedetail.overview.OverviewFragment
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.events.CourseDeletedEvent
import co.valmera.yasir.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowPausedAsyncTask
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity

/**
 * Each test starts from ServerTest's fresh server and data manager, and edits them before opening
 * the screen when it needs other conditions.
 */
class CourseDetailTest : ServerTest() {

    /**
     * Signing in comes before the launch, so the tutor session already exists when the activity is
     * created. A null courseId sends the deeplink with no id. A null tab puts a null PARAM_TAB
     * extra.
     */
    private fun open(courseId: Int?, tab: String? = null, tutor: Boolean = false): OnlineBatchDetailActivity {
        if (tutor) signIn(VIKRAM)
        return start(deeplinkIntent(DeeplinkNavigator.COURSE_DETAILS, courseId?.toString()).putExtra("PARAM_TAB", tab))
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() then drains the main
     * looper so loaded data is on screen. The same helper is reused for relaunch intents the
     * screen starts itself.
     */
    private fun start(intent: Intent) = Robolectric.buildActivity(OnlineBatchDetailActivity::class.java, intent).setup().get().also { idle() }

    /**
     * Reads every tab title in order. This is an empty list when nothing has loaded, as after a
     * failed request.
     */
    private fun OnlineBatchDetailActivity.tabs() = findViewById<TabLayout>(R.id.tab_layout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    /**
     * The pager adapter is asked for the fragment at the title's index, so the title must be one
     * of tabs(). indexOf would give -1 otherwise.
     */
    private fun OnlineBatchDetailActivity.page(title: String) =
        findViewById<ViewPager>(R.id.view_pager).adapter!!.instantiateItem(findViewById(R.id.view_pager), tabs().indexOf(title)) as BaseFragment

    /**
     * single() throws unless exactly one OverviewFragment is attached, so a duplicate overview
     * also fails the test.
     */
    private fun OnlineBatchDetailActivity.overview() = supportFragmentManager.fragments.filterIsInstance<OverviewFragment>().single()

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Works whether called on the target view itself (as with the info icon) or on an ancestor,
     * then idles so the click's effects settle.
     */
    private fun View.click(id: Int) {
        (if (this.id == id) this else findViewById<View>(id)).performClick()
        idle()
    }

    private fun Fragment.click(id: Int) = requireView().click(id)

    private fun dialog() = ShadowDialog.getLatestDialog()

    /**
     * Finds the view in the dialog and calls View.click on it with its own id, which makes it
     * click itself.
     */
    private fun Dialog.click(id: Int) = findViewById<View>(id).click(id)

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Read fresh on every call, so it reflects writes the screen made through the server.
     */
    private fun store() = server.store.getAsJsonObject("courses")

    /**
     * Returns null when no course has that id, which is how deletion is checked.
     */
    private fun course(id: Int): JsonObject? = store().getAsJsonArray("courses").map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }

    /**
     * Pops one intent from the activity's started queue, so each call consumes the next launch in
     * order.
     */
    private fun Activity.nextStarted() = shadowOf(this).nextStartedActivity

    @Test
    fun opensACourseWithTheServersTabsAndTheRequestedTab() {
        // The "student" tab name selects STUDENTS, index 2 among the server's four tabs for course
        // 1.
        val activity = open(1, "student")
        assertEquals("Physics for class 12", activity.supportActionBar!!.title)
        assertEquals(listOf("OVERVIEW", "CONTENT", "STUDENTS", "LIVE"), activity.tabs())
        assertEquals(2, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        // Only the selected page loads its data; LIVE stays unloaded until shown.
        assertTrue(activity.page("STUDENTS").isDataLoaded())
        assertFalse(activity.page("LIVE").isDataLoaded())
        // A signed-out student does not get the add-students button.
        assertEquals(View.GONE, activity.page("STUDENTS").requireView().findViewById<View>(R.id.addStudents).visibility)
        // The same course opened as the tutor shows the button, which launches the contacts screen
        // with the course id.
        val tutor = open(1, "student", tutor = true)
        tutor.page("STUDENTS").click(R.id.addStudents)
        val addStudents = tutor.nextStarted()
        assertEquals(AddStudentFromContactsActivity::class.java.name, addStudents.component!!.className)
        assertEquals(1, addStudents.getIntExtra("param_course_id", -1))
        phoneContacts()
        // The add screen is built from the captured intent so it sees the same course id. Checking
        // the first contact and saving appends member 7 to course 1 in the store.
        val adding = Robolectric.buildActivity(AddStudentFromContactsActivity::class.java, addStudents).setup().get().also { idle() }
        (adding.findViewById<ViewGroup>(R.id.contactList).getChildAt(0) as CheckBox).isChecked = true
        adding.findViewById<View>(R.id.btn_add_contacts).click(R.id.btn_add_contacts)
        assertEquals(7, course(1)!!.getAsJsonArray("members").last().asInt)

        // Course 2 has a different tab set, showing the tabs come from the server per course.
        assertEquals(listOf("OVERVIEW", "CONTENT", "ANNOUNCEMENTS", "STUDENTS"), open(2).tabs())
    }

    @Test
    fun withoutACourseIdTheScreenSaysSoAndClosesWithoutRequests() {
        // With the server down, any request would raise the retry dialog. The absent dialog
        // therefore shows no request was made for a missing id.
        server.unavailable = true
        val activity = open(null)
        assertEquals("Error loading, please try again", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertNull(dialog())
    }

    @Test
    fun overviewTabShowsPriceAndPagedCouponsAndAppliesAndRemovesACoupon() {
        val activity = open(1)
        val overview = activity.overview()
        assertEquals("Physics for class 12", overview.text(R.id.tv_course_name))
        // No coupon applied yet: full price and a dash for the coupon.
        assertEquals("Price 499.00, coupon -", overview.text(R.id.tv_price))
        assertEquals("FEST", overview.text(R.id.tv_best_coupon))
        // The coupon list arrives paged: 20 at first, and the more button loads the remaining one
        // for 21.
        assertEquals(20, overview.text(R.id.tv_coupons).split(", ").size)
        overview.click(R.id.btn_more_coupons)
        assertEquals(21, overview.text(R.id.tv_coupons).split(", ").size)

        // Applying FEST lowers 499.00 to 399.00. getCourseAmount returns that in hundredths,
        // 39900, and the store's latest redeem is CLAIMED.
        overview.requireView().findViewById<EditText>(R.id.et_coupon).setText("FEST")
        overview.click(R.id.btn_apply_coupon)
        assertEquals("Price 399.00, coupon FEST", overview.text(R.id.tv_price))
        assertEquals(39900L, activity.getCourseAmount())
        assertEquals("CLAIMED", store().getAsJsonArray("redeems").last().asJsonObject.get("state").asString)

        // Removing the coupon reverses the same redeem and restores the full price.
        overview.click(R.id.btn_remove_coupon)
        assertEquals("REVERSED", store().getAsJsonArray("redeems").last().asJsonObject.get("state").asString)
        assertEquals("Price 499.00, coupon -", overview.text(R.id.tv_price))

        // A code the server rejects for this course only shows a toast.
        overview.requireView().findViewById<EditText>(R.id.et_coupon).setText("OTHER")
        overview.click(R.id.btn_apply_coupon)
        assertEquals("This coupon is not valid for this course", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun overviewTabLibraryLikeCourseListLivesAndLiveSession() {
        val overview = open(1).overview()
        // The overview lists the related courses in server order.
        assertEquals("Old batch, Maths in three parts, Algebra Basics, Geometry, Trigonometry, Poetry", overview.text(R.id.tv_courses))
        // Adding to the library writes one library entry, and liking writes one like and flips the
        // button to Unlike.
        overview.click(R.id.btn_add_library)
        assertEquals(1, store().getAsJsonArray("library").size())
        assertEquals("Course added to library", ShadowToast.getTextOfLatestToast())
        overview.click(R.id.btn_like)
        assertEquals(1, store().getAsJsonArray("likes").size())
        assertEquals("Unlike", overview.text(R.id.btn_like))
        overview.click(R.id.btn_lives)
        assertEquals("Optics revision 2026-12-20T10:00\nDoubt clearing 2026-12-21T10:00", overview.text(R.id.tv_lives))
        // A student who has not bought the course is refused the live class; the tutor below gets
        // the session id instead.
        overview.click(R.id.btn_join_live)
        assertEquals("Buy the course to join its live classes", ShadowToast.getTextOfLatestToast())

        val tutorOverview = open(1, tutor = true).overview()
        tutorOverview.click(R.id.btn_lives)
        tutorOverview.click(R.id.btn_join_live)
        assertEquals("course-1-live-51", tutorOverview.text(R.id.tv_live_session))

        // Course 3 is off sale, so opening it only shows a toast.
        open(3)
        assertEquals("This course is no longer on sale", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tutorOptionsPublishFeatureEditPermissionsTermsAndRemove() {
        // Subscribed before opening, so the CourseDeletedEvent posted on removal is captured.
        val events = mutableListOf<Any>()
        ValmeraApplication.getInstance().getRxBus().toObservable().subscribe { events += it }
        val activity = open(1, tutor = true)
        val info = activity.findViewById<View>(R.id.iv_info)
        assertEquals(View.VISIBLE, info.visibility)

        // The options dialog is reopened before each option. Option 5 features the course, and the
        // store flag becomes 1.
        info.click(R.id.iv_info)
        dialog().click(R.id.tv_option_5)
        assertEquals(1, course(1)!!.get("isFeatured").asInt)

        info.click(R.id.iv_info)
        // Option 3 reads "Unpublish course" while published, and it asks for confirmation before
        // writing 0.
        assertEquals("Unpublish course", dialog().text(R.id.tv_option_3))
        dialog().click(R.id.tv_option_3)
        clickPositiveButton()
        assertEquals(0, course(1)!!.get("isPublished").asInt)
        assertEquals("Course unpublished", ShadowToast.getTextOfLatestToast())

        // Option 1 starts the edit screen, and option 6 opens the course's terms page in the web
        // view.
        info.click(R.id.iv_info)
        dialog().click(R.id.tv_option_1)
        assertEquals(EditCourseActivity::class.java.name, activity.nextStarted().component!!.className)
        info.click(R.id.iv_info)
        dialog().click(R.id.tv_option_6)
        assertEquals("https://valmera.example/terms/1", activity.nextStarted().getStringExtra(CommonWebViewActivity.PARAM_URL))

        info.click(R.id.iv_info)
        dialog().click(R.id.tv_option_2)
        // Option 2 starts the permissions screen for a result. The test builds that screen from
        // the intent, toggles its first row and saves. It then feeds the result back by hand,
        // since separately built activities do not deliver results to each other.
        val permissionsRequest = shadowOf(activity).nextStartedActivityForResult
        val permissions = Robolectric.buildActivity(CourseResellPermissionsActivity::class.java, permissionsRequest.intent).setup().get()
        (permissions.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).getChildAt(0).performClick()
        permissions.findViewById<View>(R.id.btn_save).performClick()
        shadowOf(activity).receiveResult(permissionsRequest.intent, shadowOf(permissions).resultCode, shadowOf(permissions).resultIntent)
        idle()
        assertEquals(1, course(1)!!.getAsJsonArray("sharedPermissions")[0].asJsonObject.get("status").asInt)

        // Option 4 with confirmation deletes the course from the store, finishes the screen and
        // posts CourseDeletedEvent.
        info.click(R.id.iv_info)
        dialog().click(R.id.tv_option_4)
        clickPositiveButton()
        assertNull(course(1))
        assertTrue(activity.isFinishing)
        assertTrue(events.any { it is CourseDeletedEvent })
    }

    @Test
    fun refusedPublishFeatureAndRemoveChangeNothingAndStaySilent() {
        // The server refuses these actions for course 2. Resetting toasts first makes the final
        // null check cover only this sequence.
        val activity = open(2, tutor = true)
        val info = activity.findViewById<View>(R.id.iv_info)
        ShadowToast.reset()
        info.click(R.id.iv_info)
        dialog().click(R.id.tv_option_3)
        clickPositiveButton()
        info.click(R.id.iv_info)
        dialog().click(R.id.tv_option_5)
        info.click(R.id.iv_info)
        dialog().click(R.id.tv_option_4)
        clickPositiveButton()
        // Publish, feature and remove all leave the store untouched and keep the screen open.
        assertEquals(0, course(2)!!.get("isPublished").asInt)
        assertEquals(0, course(2)!!.get("isFeatured").asInt)
        assertFalse(activity.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sharesTheCourseToAnAppOrByCopyingItsLink() {
        val activity = open(1)
        activity.findViewById<View>(R.id.iv_share).performClick()
        val sheet = dialog()
        // The share sheet shows the course link.
        assertEquals("https://valmera.example/c/1", sheet.text(R.id.tv_share_url_text))
        val icons = sheet.findViewById<RecyclerView>(R.id.rv_share_icons)
        // The icon grid wraps its items (flexWrap 1 is FlexWrap.WRAP) and offers three apps.
        assertEquals(1, (icons.layoutManager as FlexboxLayoutManager).flexWrap)
        assertEquals(3, icons.adapter!!.itemCount)
        // Copying puts the link on the clipboard and toasts.
        sheet.click(R.id.tv_copy_link)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://valmera.example/c/1", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())
        // Picking the first app starts a chooser wrapping a text message of "Join", the course
        // title and the link.
        icons.clickItem(0)
        val chooser = activity.nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Join Physics for class 12 https://valmera.example/c/1",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * The gateway flag is static, so it is set only around runPaymentScreen and reset to false.
     * Later steps and tests then start unpaid.
     */
    private fun OnlineBatchDetailActivity.pay(paid: Boolean) {
        PaymentGateway.paid = paid
        runPaymentScreen()
        PaymentGateway.paid = false
    }

    /** Buys course [id] with Karnataka already the saved state, the gateway answering [paid]. */
    private fun buyInKarnataka(id: Int, paid: Boolean) {
        // With a saved state, buying goes straight to payment; without it, a state picker dialog
        // appears first (see the next test).
        dataManager.saveSelectedState("KA", "Karnataka")
        val activity = open(id)
        activity.overview().click(R.id.btn_buy)
        activity.pay(paid)
    }

    @Test
    fun buyingAsAStudentPicksAStatePaysAndShowsThePurchase() {
        val activity = open(1)
        activity.overview().click(R.id.btn_buy)
        // In the picker, the first state is chosen and saved as default, then the bottom button
        // confirms and payment runs.
        val picker = dialog()
        picker.findViewById<RecyclerView>(R.id.rv_country).clickItem(0)
        picker.findViewById<View>(R.id.cb_set_def).performClick()
        picker.click(R.id.btn_bottom)
        activity.pay(paid = true)

        // The paid order is for 49900, 499.00 in hundredths, and a purchase for user 7 is
        // recorded. The chosen default is kept as Karnataka.
        val order = store().getAsJsonArray("orders")[0].asJsonObject
        assertEquals("paid", order.get("state").asString)
        assertEquals(49900, order.get("amount").asInt)
        assertTrue(store().getAsJsonArray("purchases").any { it.asJsonObject.get("userId").asInt == 7 })
        assertEquals("Karnataka", dataManager.overviewStates!!.name)

        // After paying, the screen relaunches itself with PARAM_COURSE_PURCHASED. Starting that
        // intent shows the purchase dialog with the course name.
        val relaunch = activity.nextStarted()
        assertTrue(relaunch.getBooleanExtra("PARAM_COURSE_PURCHASED", false))
        start(relaunch)
        assertEquals("Physics for class 12", dialog().text(R.id.tv_course_name))
    }

    @Test
    fun anUnpaidPaymentRecordsTheFailedCourseAndLeavesItUnpurchased() {
        // A declined payment leaves the order "created", adds no purchase and stores 1 as the
        // failed course id.
        buyInKarnataka(1, paid = false)
        assertEquals("created", store().getAsJsonArray("orders")[0].asJsonObject.get("state").asString)
        assertEquals(1, store().getAsJsonArray("purchases").size())
        assertEquals(1, dataManager.paymentFailedCourseId)
    }

    @Test
    fun theInstallmentAlertPaysTheActiveInstallment() {
        val activity = open(4)
        // Course 4 is sold in installments, so the amount is the due installment, 30000, not the
        // full price.
        assertEquals(30000L, activity.getCourseAmount())
        // Backing out when this is not the task root brings up the installment bottom sheet.
        shadowOf(activity).setIsTaskRoot(false)
        activity.onBackPressed()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("PaymentInstallmentBottomSheet")!!
        assertEquals("Installment due", sheet.requireView().findViewById<TextView>(R.id.tv_heading).text.toString())
        // The pay request fails while the server is down. Restoring it and confirming the retry
        // dialog repeats the call, which records installment 42 as active for user 7.
        server.unavailable = true
        sheet.requireView().click(R.id.btn_pay)
        server.unavailable = false
        clickPositiveButton()
        assertEquals(42, course(4)!!.getAsJsonObject("activeInstallments").get("7").asInt)
        assertEquals(30000L, activity.getCourseAmount())
    }

    @Test
    fun payingAnInstallmentPaysTheDueInstallmentOnly() {
        // Paying in full for course 4 marks installments 41 and 42 paid for user 7 and records no
        // course purchase.
        buyInKarnataka(4, paid = true)
        assertEquals(listOf(41, 42), course(4)!!.getAsJsonObject("paidInstallments").getAsJsonArray("7").map { it.asInt })
        assertFalse(store().getAsJsonArray("purchases").any { it.asJsonObject.get("courseId").asInt == 4 })
    }

    @Test
    fun aFailedCallIsRepeatedOnRetry() {
        // The failed load leaves no tabs. Confirming the retry dialog once the server is back
        // repeats the request.
        server.unavailable = true
        val activity = open(1)
        assertEquals(emptyList<String>(), activity.tabs())
        server.unavailable = false
        clickPositiveButton()
        assertEquals(listOf("OVERVIEW", "CONTENT", "STUDENTS", "LIVE"), activity.tabs())
    }

    @Test
    fun contentTabOpensFoldersAndItemsAndAnnouncementsArriveAndPreview() {
        val activity = open(1, "content")
        // The content page's first row is a folder that opens ContentActivity for folder 101; the
        // second is an item that opens with its model.
        val contents = activity.page("CONTENT").requireView() as ViewGroup
        contents.getChildAt(0).performClick()
        val folder = activity.nextStarted()
        assertEquals(ContentActivity::class.java.name, folder.component!!.className)
        assertEquals(101, folder.getIntExtra("PARAM_FOLDER_ID", -1))
        contents.getChildAt(1).performClick()
        val item = activity.nextStarted()
        assertEquals("Intro video", (item.getSerializableExtra("PARAM_CONTENT_MODEL") as ContentBaseModel).name)
        // Both launches carry course 1 and the 49900 amount.
        listOf(folder, item).forEach { assertEquals(1 to 49900L, it.getIntExtra("PARAM_COURSE_ID", -1) to it.getLongExtra("PARAM_AMOUNT", 0)) }
        // A state is set up front so buying from inside the folder creates the order without a
        // picker. Clicking the Worksheet row creates an order for course list [1] at 49900.
        dataManager.selectedState = "Karnataka"
        val content = Robolectric.buildActivity(ContentActivity::class.java, folder).setup().get().also { idle() }
        val rows = content.supportFragmentManager.fragments.last().requireView().findViewById<ViewGroup>(R.id.content_list)
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == "Worksheet" }.performClick()
        idle()
        assertEquals("[1] 49900", store().getAsJsonArray("orders")[0].asJsonObject.let { "${it.get("courseList")} ${it.get("amount")}" })

        val course = open(2, "announcement")
        // Drops the launch course 2 makes on opening, so the next nextStarted is the notice
        // screen.
        course.nextStarted()
        // A new announcement broadcast updates the announcements page; clicking it opens that
        // notice.
        LocalBroadcastManager.getInstance(course).sendBroadcast(Intent("announcement_broadcast_event")
            .putExtra("param_new_announcement", NoticeHistoryItem(1, "Test on Friday", "Chapters 1 to 3")))
        idle()
        val announcements = course.page("ANNOUNCEMENTS").requireView() as TextView
        assertEquals("Test on Friday", announcements.text.toString())
        announcements.performClick()
        assertEquals("Test on Friday", course.nextStarted().getParcelableExtra<NoticeHistoryItem>("param_notice_item")!!.title)
    }

    @Test
    fun theSurveyCheckOpensTheSurveyOrADeeplinkOnce() {
        // The executor override runs async tasks inline, so the survey check finishes during open.
        ValmeraApplication.shouldOpenDeeplink = true
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // Course 2 starts the survey with its hash.
        val survey = open(2).nextStarted()
        assertEquals(SMSurveyActivity::class.java.name, survey.component!!.className)
        assertEquals("open1", survey.getStringExtra("PARAM_SURVEY_MONKEY_HASH"))
        // Course 4 starts the notifications deeplink on its first open and nothing on the second,
        // so the deeplink is consumed once.
        assertEquals(NotificationsActivity::class.java.name, open(4).nextStarted().component!!.className)
        assertNull(open(4).nextStarted())
    }
}
