/*
 * Drives the bundle recommendation screen against the StubServer seed: the courses it offers, how
 * prices and the coupon follow the check boxes, errors and retries, ordering, payment and the
 * state field. Tests click views, idle the main looper, then read the screen, the latest toast or
 * the server's JSON store.
 */
package co.valmera.app.bundle

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import co.valmera.app.ServerTest
import co.valmera.app.data.AppDataManager
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.coursedetail.overview.OverviewFragment
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import billing.PaymentGateway
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Each test gets from ServerTest a new StubServer, a signed-in user and I/O on the calling thread,
 * so tests do not share server state.
 */
class BundleRecommendationTest : ServerTest() {

    /** Started the way the course screen starts it, for result 3842. */
    private fun open(courseId: Int): RecommendBundleCourseActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), RecommendBundleCourseActivity::class.java)
            .putExtra("COURSE_ID", courseId).putExtra("PARAM_STATE", "Goa")
        return Robolectric.buildActivity(RecommendBundleCourseActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Every child of ll_bundle_courses is cast to CheckBox, so any other kind of child fails the
     * test.
     */
    private fun Activity.courses() = findViewById<LinearLayout>(R.id.ll_bundle_courses).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }
    }

    private fun Activity.buy() {
        findViewById<View>(R.id.btn_buy).performClick()
        idle()
    }

    /** Runs the payment screen the bundle screen started and hands its answer back. */
    private fun Activity.pay() {
        // Taking the next started-for-result intent consumes it, so each pay needs its own buy
        // first.
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(CommonOnlinePayActivity::class.java.name, started.intent.component!!.className)
        runPaymentScreen(started)
    }

    private fun courses() = server.store.getAsJsonObject("courses")

    /**
     * Course ids bought by userId 7, in store order; an empty list means nothing was subscribed.
     */
    private fun purchased() = courses().getAsJsonArray("purchases").map { it.asJsonObject }.filter { it.get("userId").asInt == 7 }.map { it.get("courseId").asInt }

    @Test
    fun buyOnTheCourseScreenOpensTheCoursesBundle() {
        dataManager.saveSelectedState("KA", "Karnataka")
        val course = open<OnlineBatchDetailActivity>(DeeplinkNavigator.COURSE_DETAILS, "5")
        course.supportFragmentManager.fragments.filterIsInstance<OverviewFragment>().single().requireView().findViewById<View>(R.id.btn_buy).performClick()
        idle()
        val started = shadowOf(course).nextStartedActivityForResult.intent
        assertEquals(RecommendBundleCourseActivity::class.java.name, started.component!!.className)
        // Robolectric only records the start, so the test builds the bundle screen from that
        // intent itself.
        val bundle = Robolectric.buildActivity(RecommendBundleCourseActivity::class.java, started).setup().get().also { idle() }
        assertEquals(listOf("Geometry", "Trigonometry"), bundle.courses().map { it.text.toString() })
    }

    @Test
    fun pricesAndClaimedCouponFollowTheChosenCourses() {
        val activity = open(5)
        // All three boxes start checked: 499.00 + 399.00 + 299.00 = 1197.00, and the 50.00 gap to
        // 1147.00 is the coupon.
        assertEquals("Algebra Basics: 499.00\nGeometry: 399.00\nTrigonometry: 299.00\nCoupon GEO50 applied\nTotal 1147.00",
            activity.text(R.id.tv_prices))
        // The first box is Geometry; unchecking it drops 399.00 and the coupon line, leaving
        // 499.00 + 299.00 = 798.00.
        activity.courses()[0].performClick()
        idle()
        assertEquals("Algebra Basics: 499.00\nTrigonometry: 299.00\nTotal 798.00", activity.text(R.id.tv_prices))
    }

    @Test
    fun emptyBundleAndErrorsAreShown() {
        // Course 8 has no recommendations, so the empty label shows.
        assertEquals(View.VISIBLE, open(8).findViewById<View>(R.id.tv_empty_bundle).visibility)

        open(99)
        assertEquals("No course 99", ShadowToast.getTextOfLatestToast())

        val activity = open(5)
        // With no token, the request sent when a box is toggled fails and the screen asks for a
        // new login.
        dataManager.accessToken = null
        activity.courses()[1].performClick()
        idle()
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun addToCartCreatesTheOrderAndGoesToPayment() {
        val activity = open(5)
        activity.buy()
        val order = courses().getAsJsonArray("orders")[0].asJsonObject
        // One order carries all three ids, and the amount is in hundredths: 1147.00 becomes
        // 114700.
        assertEquals("[5,6,7]", order.get("courseList").toString())
        assertEquals(114700, order.get("amount").asLong)
        val payment = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CommonOnlinePayActivity::class.java.name, payment.intent.component!!.className)
        assertEquals("order-1", payment.intent.getStringExtra("PARAM_ID"))
    }

    @Test
    fun onlyAPaidOrderSubscribesTheCourses() {
        val activity = open(5)
        activity.buy()
        // PaymentGateway.paid is false from setup, so this payment does not go through: nothing is
        // bought and the screen stays open.
        activity.pay()
        assertEquals(emptyList<Int>(), purchased())
        assertFalse(activity.isFinishing)

        PaymentGateway.paid = true
        activity.buy()
        activity.pay()
        assertEquals(listOf(5, 6, 7), purchased())
        // The second buy made a second order, so orders[1] is the paid one.
        assertEquals("paid", courses().getAsJsonArray("orders")[1].asJsonObject.get("state").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedCallsAreRetried() {
        // The first load fails, leading to a retry dialog whose positive button reloads once the
        // server is back.
        server.unavailable = true
        val activity = open(5)
        server.unavailable = false
        clickPositiveButton()
        assertEquals(2, activity.courses().size)

        PaymentGateway.paid = true
        activity.buy()
        // The server is down while the payment answer is handled, so nothing is bought until the
        // retry.
        server.unavailable = true
        activity.pay()
        assertEquals(emptyList<Int>(), purchased())
        server.unavailable = false
        clickPositiveButton()
        assertEquals(listOf(5, 6, 7), purchased())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun statePickerShowsTheStoredStateOrKeepsTheShownOne() {
        // Course 10 opens with no stored state, and tapping the field keeps the shown Goa.
        val none = open(10)
        none.findViewById<View>(R.id.tv_state).performClick()
        assertEquals("Goa", none.text(R.id.tv_state))
        RuntimeEnvironment.getApplication().getSharedPreferences(AppDataManager.PREFS_NAME, 0).edit()
            .putString("selected_state", """{"key":"KA","name":"Karnataka"}""").commit()
        val activity = open(5)
        // A stored state does not replace the passed Goa on open; only tapping the field shows it.
        assertEquals("Goa", activity.text(R.id.tv_state))
        activity.findViewById<View>(R.id.tv_state).performClick()
        assertEquals("Karnataka", activity.text(R.id.tv_state))
    }
}
