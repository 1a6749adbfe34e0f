/*
 * Checks SmsRechargeActivity both for SMS packs and, with the "live" extra, for live-streaming
 * time, against the store's tutor_tools.sms and tutor_tools.live records. A tutor is signed in
 * before each test. open builds the screen and waits for its data, and tap clicks views by id. pay
 * presses pay and, when a payment screen is requested, runs it through runPaymentScreen.
 * PaymentGateway.paid decides whether a charge succeeds; it starts false, so tests that expect a
 * recharge set it first.
 */
package co.valmera.app.tutortools

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import billing.PaymentGateway
import co.valmera.app.ServerTest
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SmsRechargeTest : ServerTest() {

    /**
     * Returns the stored object itself, so changing it before open() changes the data the screen
     * loads, as the zero-units test does with perSmsCost.
     */
    private fun store(name: String) = server.store.getAsJsonObject("tutor_tools").getAsJsonObject(name)

    @Before
    fun signInTutor() = signIn(VIKRAM)

    private fun open(live: Boolean = false): SmsRechargeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SmsRechargeActivity::class.java).putExtra("live", live)
        // Idles before returning so the screen's first load has finished before texts are read.
        return Robolectric.buildActivity(SmsRechargeActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun Activity.tap(vararg ids: Int) = ids.forEach { findViewById<TextView>(it).performClick() }

    /** Taps pay; when the payment page opens, runs it and hands its answer back. */
    private fun SmsRechargeActivity.pay() {
        tap(R.id.btn_pay)
        // When no screen was started for a result, as with zero units, pay stops after the tap and
        // the caller checks the toast instead.
        runPaymentScreen(shadowOf(this).nextStartedActivityForResult ?: return)
    }

    @Test
    fun paidSmsRechargeAddsTheSmsOnTheServerAndCloses() {
        PaymentGateway.paid = true
        val activity = open()
        assertEquals("120", activity.text(R.id.tv_sms_left))
        assertEquals("Clear", activity.text(R.id.tv_clear))
        activity.tap(R.id.tv_min_sms_2x)
        // The doubled minimum pack is 100 SMS, priced 23.60.
        assertEquals("100", activity.text(R.id.tv_sms_units))
        assertEquals("23.60", activity.text(R.id.tv_price))
        assertEquals("Recharge for \u20B9 23.60", activity.text(R.id.btn_pay))
        activity.pay()
        // 120 before plus 100 bought gives 220.
        assertEquals(220, store("sms").get("smsLeft").asInt)
        // The payment is stored as the shown price times 100: 23.60 becomes 2360.
        assertEquals(2360, server.store.getAsJsonObject("tutor_tools").getAsJsonArray("payments")[0].asJsonObject.get("amount").asInt)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun unpaidOrZeroUnitsRechargeNothing() {
        // With perSmsCost raised to 25, the smallest pack is expected to cost 14.75.
        store("sms").addProperty("perSmsCost", 25)
        val activity = open()
        // Nothing is selected yet, so pay is refused before any payment screen opens.
        activity.pay()
        assertEquals("Select a non-zero value", ShadowToast.getTextOfLatestToast())
        activity.tap(R.id.tv_min_sms)
        assertEquals("14.75", activity.text(R.id.tv_price))
        activity.pay()
        // The charge fails because paid is left false, so smsLeft stays 120 and the screen stays
        // open.
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast())
        assertEquals(120, store("sms").get("smsLeft").asInt)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun liveRechargeKeepsTheMinimumAndRechargesHours() {
        PaymentGateway.paid = true
        val activity = open(live = true)
        // The live balance is shown in hours and minutes: 90 minutes reads "1 hrs 30 mins".
        assertEquals("1 hrs 30 mins", activity.text(R.id.tv_sms_left))
        activity.tap(R.id.tv_min_sms)
        activity.pay()
        // The smallest live option falls below the minimum of 8, so no payment is made.
        assertEquals("Minimum recharge should be of 8", ShadowToast.getTextOfLatestToast())
        activity.tap(R.id.tv_min_sms_2x)
        assertEquals("44.25", activity.text(R.id.tv_price))
        activity.pay()
        // The doubled option adds 12 hours, so 90 + 720 = 810 minutes.
        assertEquals(90 + 12 * 60, store("live").get("minutesLeft").asInt)
        assertEquals("Live streaming recharged", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun supportRedirectAndMissingPermissionClose() {
        // An international organisation with a support deeplink makes the screen start the
        // deeplinked NotificationsActivity and finish instead of offering a recharge.
        dataManager.organizationDetails = OrganizationDetails().apply {
            isInternational = 1
            helpAndSupport = OrganizationDetails.HelpAndSupport().apply { deeplink = DeeplinkModel().apply { screen = "SCREEN_NOTIFICATIONS" } }
        }
        val redirected = open()
        assertEquals(NotificationsActivity::class.java.name, shadowOf(redirected).nextStartedActivity.component!!.className)
        assertTrue(redirected.isFinishing)

        // With no organisation details and ASHA signed in, the screen closes at once with the
        // permission toast.
        dataManager.organizationDetails = null
        signIn(ASHA)
        assertTrue(open().isFinishing)
        assertEquals("You do not have permission for this", ShadowToast.getTextOfLatestToast())
    }
}
