/*
 * Robolectric tests for the course content screen. Each test builds ContentActivity from folder,
 * amount, course and title extras, taps rows by their visible text, then checks the action bar,
 * the purchase and installment dialogs, the activities started, and the server's courses store.
 * Rows are read from content_list in the most recently added fragment, so moving into a subfolder
 * is seen through whichever fragment is on top. The purchase tests also read dataManager,
 * AnalyticsTracker events and PaymentGateway.paid alongside the store.
 */
package co.valmera.app.content

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ServerTest
import co.valmera.app.data.tracking.AnalyticsTracker
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import billing.PaymentGateway
import com.google.gson.JsonParser
import java.net.URL
import org.junit.Assert.assertFalse

class ContentTest : ServerTest() {

    /**
     * The amount is passed as a Long. PARAM_TITLE becomes the first action bar title, and idle
     * runs after setup so the folder rows are in place before a test reads them.
     */
    private fun open(courseId: Int, folderId: Int) = Robolectric.buildActivity(ContentActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ContentActivity::class.java).putExtra("PARAM_FOLDER_ID", folderId)
            .putExtra("PARAM_AMOUNT", 49900L).putExtra("PARAM_COURSE_ID", courseId).putExtra("PARAM_TITLE", "Algebra")
    ).setup().get().also { idle() }

    private fun ContentActivity.rows(): List<TextView> {
        val list = supportFragmentManager.fragments.last().requireView().findViewById<LinearLayout>(R.id.content_list)
        // Every child must be a TextView, or the cast throws.
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun ContentActivity.tap(name: String) {
        // Throws NoSuchElementException if no row shows exactly that text.
        rows().first { it.text == name }.performClick()
        idle()
    }

    private fun courses() = server.store.getAsJsonObject("courses")

    private fun order(n: Int) = courses().getAsJsonArray("orders")[n].asJsonObject

    /**
     * True when any stored purchase pairs user id 7 with the given course.
     */
    private fun purchased(courseId: Int) = courses().getAsJsonArray("purchases").map { it.asJsonObject }
        .any { it.get("userId").asInt == 7 && it.get("courseId").asInt == courseId }

    @Test
    fun folderOpensSubfolderAndBackCloses() {
        val activity = open(1, 101)
        // Folder 101 of course 1 lists one subfolder and two items. Tapping the subfolder retitles
        // the bar, and the home action returns to the three rows.
        assertEquals(listOf("Part A", "Optics video", "Worksheet"), activity.rows().map { it.text.toString() })
        assertEquals("Algebra", activity.supportActionBar!!.title)
        activity.tap("Part A")
        assertEquals("Part A", activity.supportActionBar!!.title)
        assertEquals(listOf("Lesson 1"), activity.rows().map { it.text.toString() })
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)); idle()
        assertEquals(3, activity.rows().size)
        // The video opens as a single-row list. The first back returns to the folder, and the
        // second finishes the activity.
        activity.tap("Optics video")
        assertEquals(listOf("Optics video"), activity.rows().map { it.text.toString() })
        activity.onBackPressed(); idle()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lockedItemRunsThePurchaseUntilPaid() {
        // A CLAIMED redeem for user 7 on course 1 is added before opening; the order created later
        // is then expected to carry coupon code WELCOME.
        courses().getAsJsonArray("redeems").add(JsonParser.parseString("""{"id":"redeem-2","userId":7,"courseId":1,"couponId":1,"state":"CLAIMED"}"""))
        val activity = open(1, 101)
        activity.tap("Worksheet")
        val sheet = ShadowDialog.getLatestDialog()
        val states = sheet.findViewById<RecyclerView>(R.id.rv_country)
        // In the state sheet, the item at adapter position 1 is chosen and the set-as-default box
        // ticked. The later checks show this stored Maharashtra as both selectedState and
        // overviewStates.
        states.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        sheet.findViewById<CheckBox>(R.id.cb_set_def).isChecked = true
        sheet.findViewById<Button>(R.id.btn_bottom).performClick()
        idle()
        assertEquals("WELCOME", order(0).get("couponCode").asString)

        // Before PaymentGateway.paid is set to true, the payment screen logs payment_failed and no
        // purchase is stored.
        activity.runPaymentScreen()
        assertEquals("payment_failed", AnalyticsTracker.events.last()["EVENT"])
        assertFalse(purchased(1))

        // Tapping the locked item again restarts the purchase. Once paid, the purchase is stored
        // and the activity finishes with RESULT_OK.
        activity.tap("Worksheet")
        PaymentGateway.paid = true
        activity.runPaymentScreen()
        assertTrue(purchased(1))
        assertEquals("Maharashtra", dataManager.selectedState)
        assertEquals("Maharashtra", dataManager.overviewStates!!.name)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun installmentAlertPaysTheInstallmentThroughTheGatewayPage() {
        dataManager.selectedState = "Karnataka"
        // Course index 3 (course 4) gets an activeInstallments entry keyed by user 7.
        courses().getAsJsonArray("courses")[3].asJsonObject.add("activeInstallments", JsonParser.parseString("""{"7":42}"""))
        val activity = open(4, 401)
        activity.tap("Lesson A")
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("Pay installment 2 of 3", alert.findViewById<TextView>(R.id.tv_installment_alert).text.toString())
        alert.findViewById<Button>(R.id.btn_pay_installment).performClick()
        idle()
        // The installment order is 30000 with installmentId 4; the gateway page shows the same
        // amount as 300.00.
        assertEquals(30000, order(0).get("amount").asInt)
        assertEquals(4, order(0).get("installmentId").asInt)
        val gateway = shadowOf(activity).nextStartedActivity
        assertEquals(StoreCommonWebViewActivity::class.java.name, gateway.component!!.className)
        // The gateway page is served by the test server, and its body echoes the order id order-1
        // and its created status.
        assertEquals(server.url + "pay/order-1", gateway.getStringExtra("PARAM_URL"))
        assertEquals("<html><body>Pay 300.00 for Maths in three parts (order-1, created)</body></html>", URL(gateway.getStringExtra("PARAM_URL")).readText())
    }

    @Test
    fun recommendedBundleAnswersTheCourseScreen() {
        dataManager.selectedState = "Karnataka"
        val activity = open(5, 501)
        activity.tap("Worksheet")
        // Course 5's locked item opens the bundle recommendation for result with the new order id.
        // A RESULT_OK answer becomes this activity's result and finishes it.
        val bundle = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecommendBundleCourseActivity::class.java.name, bundle.intent.component!!.className)
        assertEquals("order-1", bundle.intent.getStringExtra("ORDER_ID"))
        shadowOf(activity).receiveResult(bundle.intent, Activity.RESULT_OK, Intent())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun missingExtrasCloseWithAnError() {
        // Built with no extras, the activity shows the error toast and finishes.
        val activity = Robolectric.buildActivity(ContentActivity::class.java).setup().destroy().get()
        assertEquals("Error loading, try again", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
