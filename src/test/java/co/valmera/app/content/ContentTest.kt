package co.valmera.app.content

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ServerTest
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.tracking.AnalyticsTracker
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import billing.PaymentGateway

class ContentTest : ServerTest() {

    @Before
    fun student() {
        dataManager.currentUser = UserBaseModel().apply { id = 5; type = 1 }
    }

    private fun open(courseId: Int, folderId: Int) = Robolectric.buildActivity(ContentActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ContentActivity::class.java).putExtra("PARAM_FOLDER_ID", folderId)
            .putExtra("PARAM_AMOUNT", 49900L).putExtra("PARAM_COURSE_ID", courseId).putExtra("PARAM_TITLE", "Algebra")
    ).setup().get().also { idle() }

    private fun ContentActivity.rows(): List<TextView> {
        val list = supportFragmentManager.fragments.last().requireView().findViewById<LinearLayout>(R.id.content_list)
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    private fun ContentActivity.tap(name: String) {
        rows().first { it.text == name }.performClick()
        idle()
    }

    private fun order(n: Int) = server.store.getAsJsonObject("content").getAsJsonArray("orders")[n].asJsonObject

    /** Runs the payment screen the content screen opened and hands its answer back. */
    private fun ContentActivity.pay() {
        val started = shadowOf(this).nextStartedActivityForResult
        val payScreen = Robolectric.buildActivity(CommonOnlinePayActivity::class.java, started.intent).setup().get()
        shadowOf(this).receiveResult(started.intent, shadowOf(payScreen).resultCode, shadowOf(payScreen).resultIntent)
        idle()
    }

    @Test
    fun folderOpensSubfolderAndBackCloses() {
        val activity = open(7, 1)
        assertEquals(listOf("Chapter 1", "Intro video", "Worksheet"), activity.rows().map { it.text.toString() })
        assertEquals("Algebra", activity.supportActionBar!!.title)
        activity.tap("Chapter 1")
        assertEquals("Chapter 1", activity.supportActionBar!!.title)
        assertEquals(listOf("Lesson 1"), activity.rows().map { it.text.toString() })
        activity.onBackPressed(); idle()
        assertEquals(3, activity.rows().size)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun lockedItemRunsThePurchaseUntilPaid() {
        val activity = open(7, 1)
        activity.tap("Worksheet")
        val sheet = ShadowDialog.getLatestDialog()
        val states = sheet.findViewById<RecyclerView>(R.id.rv_country)
        states.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        sheet.findViewById<CheckBox>(R.id.cb_set_def).isChecked = true
        sheet.findViewById<Button>(R.id.btn_bottom).performClick()
        idle()
        assertEquals("SAVE10", order(0).get("couponCode").asString)

        activity.pay()
        assertEquals("payment_failed", AnalyticsTracker.events.last()["EVENT"])
        assertEquals(0, server.store.getAsJsonObject("content").getAsJsonArray("purchases").size())

        activity.tap("Worksheet")
        PaymentGateway.paid = true
        activity.pay()
        assertEquals(7, server.store.getAsJsonObject("content").getAsJsonArray("purchases")[0].asInt)
        assertEquals("Goa", dataManager.selectedState)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun installmentAlertPaysTheInstallment() {
        dataManager.selectedState = "Goa"
        val activity = open(8, 5)
        activity.tap("Lesson A")
        val alert = ShadowDialog.getLatestDialog()
        assertEquals("Installment 2 is due", alert.findViewById<TextView>(R.id.tv_installment_alert).text.toString())
        alert.findViewById<Button>(R.id.btn_pay_installment).performClick()
        idle()
        assertEquals(10000, order(0).get("amount").asInt)
        assertEquals(3, order(0).get("installmentId").asInt)
    }

    @Test
    fun missingExtrasCloseWithAnError() {
        val activity = Robolectric.buildActivity(ContentActivity::class.java).setup().get()
        assertEquals("Error loading, try again", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
