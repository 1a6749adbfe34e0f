/*
 * Covers app start and sign-in: the splash loading org settings, its failure, restart and
 * cloned-install exits, OTP login from the landing screen, SMS autofill, the verification sheet,
 * install-referrer tracking, and sign-up for new users. The helpers follow the real flow in order.
 * landing types a contact and asks for a code, typeOtp enters one, and signUp follows a new user's
 * successful OTP into the sign-up screen built from the landing's own intent. Codes are read back
 * from the test server through sentCodes and lastCode, so no test hard-codes an OTP. Delays such
 * as the splash wait and the resend timer are advanced with later.
 */
package co.valmera.app.start

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.valmera.app.ServerTest
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.common.splash.UtmReceiver
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.common.signup.SignUpActivityV2
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.utils.PrefsHelper
import co.valmera.yasir.R
import com.google.android.gms.analytics.CampaignTrackingReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

class StartTest : ServerTest() {

    /**
     * Builds a fresh explicit launcher intent for the splash on each read, with the same action
     * and category the home screen sends.
     */
    private val launcher get() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, KSplashActivity::class.java)
    /**
     * Advances the main looper's clock by the given seconds and runs any posted work that falls
     * due in that span.
     */
    private fun later(seconds: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * Clears the active network, so the app sees no connection for the rest of the test.
     */
    private fun offline() = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    @Before
    fun signTheApp() {
        // an installed app is signed; its SMS Retriever hash is made from the signature
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("c0ffee"))
    }

    /** Types the contact on the landing and asks for the OTP. */
    private fun landing(contact: String): Activity {
        // the options the splash passes from the org settings
        val intent = LoginLandingActivity.createIntent(app).putExtra(LoginLandingActivity.PARAM_ALTERNATE_OPTION, 1)
            .putExtra(LoginLandingActivity.PARAM_MOBILE_VERIFICATION, 1).putExtra(LoginLandingActivity.PARAM_PARENT_LOGIN, 1)
            .putExtra(LoginLandingActivity.PARAM_COUNTRY_CODE, "IN")
        // setup takes the landing through create, start and resume, so its fields accept input at
        // once.
        val activity = Robolectric.buildActivity(LoginLandingActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.etContact).setText(contact)
        // Continue sends the contact for a code. idle lets the reply switch the landing to its OTP
        // step before the caller looks at it.
        activity.findViewById<TextView>(R.id.btnContinue).performClick()
        idle()
        return activity
    }

    private fun typeOtp(activity: Activity, otp: String) {
        activity.findViewById<EditText>(R.id.etOtp).setText(otp)
        activity.findViewById<android.view.View>(R.id.llVerifyOtp).performClick()
        idle()
    }

    @Test
    fun splashSavesSettingsAndOpensLogin() {
        // idle after setup lets the splash fetch and save the org settings before the preferences
        // are read.
        val splash = Robolectric.buildActivity(KSplashActivity::class.java, launcher).setup().get()
        idle()
        val prefs = app.getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE)
        assertEquals("en" to "IN", prefs.getString(PrefsHelper.KEY_LANGUAGE, null) to prefs.getString(PrefsHelper.KEY_COUNTRY, null))
        // The hand-off to login is delayed, so two seconds are advanced before looking for the
        // started activity.
        later(2)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginLandingActivity::class.java.name, next.component?.className)
        // online, the settings' own options reach the login landing
        assertEquals(1, next.getIntExtra(LoginLandingActivity.PARAM_MOBILE_VERIFICATION, 0))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun connectionFailureRetriesAndExits() {
        offline()
        // The test is both offline and without a server, so the splash fails and shows its
        // connection dialog.
        server.unavailable = true
        val splash = Robolectric.buildActivity(KSplashActivity::class.java, launcher).setup().get()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Network connection failed", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        server.unavailable = false
        // Retry with the server back still finds no network, so login starts at once without
        // fetched settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // offline, login opens at once with the default options
        val next = shadowOf(splash).nextStartedActivity
        // The default is 1 here, the opposite of the earlier test, so reading 0 proves the splash
        // set the extra to 0.
        assertEquals(0, next.getIntExtra(LoginLandingActivity.PARAM_MOBILE_VERIFICATION, 1))
        assertEquals("IN", next.getStringExtra(LoginLandingActivity.PARAM_COUNTRY_CODE))

        // Removes the first stored org-settings entry before a second splash. The test expects
        // that splash to show the dialog again.
        server.store.getAsJsonObject("start").getAsJsonArray("orgSettings").remove(0)
        val second = Robolectric.buildActivity(KSplashActivity::class.java, Intent(app, KSplashActivity::class.java)).setup().get()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button exits instead of retrying, so the second splash finishes.
        idle()
        assertTrue(second.isFinishing)
    }

    @Test
    fun actionKillRestartsTheApp() {
        // the test JVM must outlive the app's exit(0): refuse it and check what came before
        val guard = object : SecurityManager() {
            // Throwing here turns the app's exit call into an exception that ends setup early.
            override fun checkExit(status: Int): Unit = throw SecurityException("exit $status")
            // Allows every other permission check, so only exit is blocked while the manager is
            // installed.
            override fun checkPermission(perm: java.security.Permission) {}
        }
        System.setSecurityManager(guard)
        val controller = Robolectric.buildActivity(KSplashActivity::class.java, Intent(app, KSplashActivity::class.java).setAction("ACTION_KILL"))
        try {
            // setup is expected to end in that exception, which the empty catch absorbs. finally
            // always removes the manager, so later tests run without it.
            controller.setup()
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        // Before its exit, the splash toasts, starts itself again with CLEAR_TASK, and never loads
        // org settings.
        assertEquals("Attempting restart", ShadowToast.getTextOfLatestToast())
        val restart = shadowOf(controller.get()).nextStartedActivity
        assertEquals(KSplashActivity::class.java.name, restart.component?.className)
        // Tests the single flag bit, since the restart intent may carry other flags as well.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(dataManager.orgSettings)
    }

    @Test
    fun clonedInstallIsRefused() {
        val controller = Robolectric.buildActivity(KSplashActivity::class.java, launcher)
        // Points the base context's files directory at a path under another package. This happens
        // before setup, so the splash sees it on its first create.
        ReflectionHelpers.setField(controller.get().baseContext, "mFilesDir", File("/data/user/0/com.cloner.space/files"))
        val splash = controller.setup().get()
        assertEquals("Cloning is restricted", ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing)
        // A refused install stops before org settings are loaded.
        assertNull(dataManager.orgSettings)
    }

    @Test
    fun otpLoginTakesAKnownTutorHome() {
        val activity = landing("9123456780")
        assertEquals("Verify your mobile number", activity.text(R.id.tvTitle))
        later(1)
        // One second after the code is sent the timer reads 15. Advancing 16 more seconds gets
        // past it, so the resend link works.
        assertEquals("Resend code in 15", activity.text(R.id.tvResendTimer))
        later(16)
        activity.findViewById<TextView>(R.id.tvResendOtp).performClick()
        idle()
        // Two codes are stored for this contact: one from Continue and one from Resend.
        assertEquals(2, sentCodes().count { it.get("contact").asString == "9123456780" })

        // A two-digit entry is rejected on the screen itself, in the error view.
        typeOtp(activity, "12")
        assertEquals("Wrong OTP", activity.text(R.id.tvErrorInfo))
        // Picks a four-digit code certain to differ from the last one sent. The server's refusal
        // then appears as a toast.
        typeOtp(activity, if (lastCode("9123456780") == "0000") "1111" else "0000")
        assertEquals("The OTP is incorrect", ShadowToast.getTextOfLatestToast())

        // The right code logs in a known tutor. The tutor home opens, and the user and a token of
        // the server's form are stored.
        typeOtp(activity, lastCode("9123456780"))
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("Vikram Shah", dataManager.currentUser.name)
        assertTrue(dataManager.accessToken.startsWith("token-8-"))
    }

    @Test
    fun smsWithTheCodeFillsAndVerifiesIt() {
        val activity = landing("9876543210")
        // Builds the broadcast the way the SMS Retriever delivers it: a success status plus a
        // message text that contains the code.
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(app.packageName)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your Valmera code is ${lastCode("9876543210")} abcdefghijk")
        app.sendBroadcast(sms)
        idle()
        // The code is copied from the message into the OTP field and verified without a tap. That
        // opens the student home for this contact.
        assertEquals(lastCode("9876543210"), activity.text(R.id.etOtp))
        assertEquals(StudentHomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun verificationSheetReturnsTheCodeAndSession() {
        // The deeplink opens the sheet for verification only, with the mobile in paramTwo. On
        // opening, the sheet asks the server for one code.
        val deeplink = DeeplinkModel().apply { screen = "UTIL_LOGIN_REGISTRATION"; paramOne = "verification_only"; paramTwo = "9988776655" }
        val sheet = Robolectric.buildActivity(LoginBottomSheetActivity::class.java,
            Intent(app, LoginBottomSheetActivity::class.java).putExtra("DEEPLINK_MODEL", deeplink)).setup().get()
        idle()
        // single fails if no code, or more than one code, went to this number.
        val sent = sentCodes().single { it.get("contact").asString == "9988776655" }
        typeOtp(sheet, sent.get("code").asString)
        val result = shadowOf(sheet).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        // The result carries the code as the OTP token together with the server's session id for
        // that code. Both are compared as one pair.
        assertEquals(sent.get("code").asString to sent.get("sessionId").asLong, result.getStringExtra("param_otp_token") to result.getLongExtra("param_session_id", 0))
        assertTrue(sheet.isFinishing)
    }

    @Test
    fun installReferrerIsSavedOnTheServer() {
        // Sends the referrer broadcast straight to UtmReceiver. The receiver starts
        // UtmUpdateService rather than saving the referrer itself.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setClass(app, UtmReceiver::class.java).putExtra("referrer", "utm_source=ads"))
        idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(UtmUpdateService::class.java.name, started.component?.className)
        // Robolectric records started services without running them, so the test builds the
        // service from the captured intent and runs one start command.
        Robolectric.buildService(UtmUpdateService::class.java, started).create().startCommand(0, 1)
        idle()
        assertEquals("utm_source=ads", server.store.getAsJsonObject("start").getAsJsonArray("utm").single().asJsonObject.get("referrer").asString)
        assertEquals(listOf("utm_source=ads"), CampaignTrackingReceiver.campaigns)
    }

    /** A new user's OTP login opens sign-up with what it needs. */
    private fun signUp(contact: String): Activity {
        val landing = landing(contact)
        typeOtp(landing, lastCode(contact))
        // The sign-up screen opening, rather than a home screen, shows the server treated this
        // contact as new.
        val intent = shadowOf(landing).nextStartedActivity
        assertEquals(SignUpActivityV2::class.java.name, intent.component?.className)
        // Builds sign-up from the landing's own intent, so it gets exactly the extras the app
        // passed.
        return Robolectric.buildActivity(SignUpActivityV2::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Submits and returns the text of the first visible error, checked in the order name, email,
     * phone. Returns null when none shows.
     */
    private fun Activity.submit(): String? {
        findViewById<TextView>(R.id.btnSubmit).performClick()
        idle()
        return listOf(R.id.tvErrorName, R.id.tvErrorEmail, R.id.tvErrorPhone).map { findViewById<TextView>(it) }
            .firstOrNull { it.visibility == android.view.View.VISIBLE }?.text?.toString()
    }

    /**
     * single fails unless exactly one stored person has the name, so each test signs up a
     * different name.
     */
    private fun newUser(name: String) = server.people().single { it.get("name").asString == name }

    @Test
    fun newUserSignsUpAndGoesHome() {
        val signUp = signUp("9000011111")
        assertEquals("Almost done", signUp.text(R.id.tvTitle))
        assertEquals("Fill this too", signUp.submit())
        signUp.type(R.id.etName, "Rohan Mehra")
        signUp.type(R.id.etEmail, "rohan@")
        // With a name given, the malformed email becomes the first visible error.
        assertEquals("Enter a valid email", signUp.submit())
        signUp.type(R.id.etEmail, "rohan@example.com")
        // A valid form creates the user on the server, with the mobile from the OTP login and the
        // typed email.
        signUp.submit()
        val user = newUser("Rohan Mehra")
        assertEquals("9000011111" to "rohan@example.com", user.get("mobile").asString to user.get("email").asString)
        // The stored fingerprint must be exactly 64 characters long.
        assertEquals(64, user.get("fingerprint").asString.length)
        assertEquals(StudentHomeActivity::class.java.name, shadowOf(signUp).nextStartedActivity.component?.className)
        assertEquals("Rohan Mehra", dataManager.currentUser.name)
    }

    @Test
    fun emailSignUpVerifiesTheMobileFirst() {
        // Logging in by email leaves the mobile unverified. Submitting therefore opens the
        // verification sheet for a result instead of going home.
        val signUp = signUp("nisha@example.com")
        signUp.type(R.id.etName, "Nisha Das")
        signUp.type(R.id.etMobile, "9000022222")
        signUp.submit()
        val sheetIntent = shadowOf(signUp).nextStartedActivityForResult
        assertEquals(LoginBottomSheetActivity::class.java.name, sheetIntent.intent.component?.className)
        val sheet = Robolectric.buildActivity(LoginBottomSheetActivity::class.java, sheetIntent.intent).setup().get()
        idle()
        typeOtp(sheet, lastCode("9000022222"))
        // Robolectric does not pass results between activities built apart, so the sheet's result
        // is fed back into sign-up by hand.
        shadowOf(signUp).receiveResult(sheetIntent.intent, shadowOf(sheet).resultCode, shadowOf(sheet).resultIntent)
        idle()
        assertEquals("9000022222", newUser("Nisha Das").get("mobile").asString)
        assertEquals(StudentHomeActivity::class.java.name, shadowOf(signUp).nextStartedActivity.component?.className)
    }

    @Test
    fun anotherCountryIsPickedAndTheServerAsksForItsOtp() {
        val signUp = signUp("leela@example.com")
        signUp.findViewById<TextView>(R.id.tvCountryCode).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog()
        val list = picker.findViewById<RecyclerView>(R.id.rvCountries)!!
        assertEquals(8, list.adapter!!.itemCount) // 5 countries under the letters A, B, I
        // Searching by dial code narrows the list. The count is polled because the filtered list
        // may not be ready right after the text changes.
        picker.findViewById<EditText>(R.id.etSearch)!!.setText("61")
        // Waits up to 40 rounds of 25 ms, about one second, until exactly one row remains.
        repeat(40) { if (list.adapter!!.itemCount != 1) { Thread.sleep(25); idle() } }
        list.clickItem(0)
        assertEquals("+61", signUp.text(R.id.tvCountryCode))

        signUp.type(R.id.etName, "Leela Iyer")
        signUp.type(R.id.etMobile, "412345678")
        signUp.submit()
        // the mobile is not verified yet: the server answers OPEN_OTP and the verification sheet opens
        val sheet = shadowOf(signUp).nextStartedActivityForResult.intent
        // The sheet receives the national number without the +61 code in paramTwo.
        assertEquals("412345678", sheet.getParcelableExtra<DeeplinkModel>("DEEPLINK_MODEL")!!.paramTwo)
    }

    @Test
    fun aPickedCountryReopensAPrefilledMobileAndNoCountryListStillOpensThePicker() {
        val signUp = signUp("leela@example.com")
        // Reuses the sign-up intent with a mobile already filled into the passed user details.
        val details = signUp.intent.getParcelableExtra<UserBaseModel>("param_details")!!.apply { mobile = "9876500000" }
        val prefilled = Robolectric.buildActivity(SignUpActivityV2::class.java, Intent(signUp.intent).putExtra("param_details", details)).setup().get()
        val mobile = prefilled.findViewById<EditText>(R.id.etMobile)
        // A prefilled mobile is locked. Choosing another country clears it and makes it editable
        // again.
        assertFalse(mobile.isFocusable)
        prefilled.findViewById<TextView>(R.id.tvCountryCode).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvCountries)!!.clickItem(1)
        assertEquals("", mobile.text.toString())
        assertTrue(mobile.isFocusable)

        // Without the param_country extra, the picker still opens, with an empty list.
        val noList = Robolectric.buildActivity(SignUpActivityV2::class.java, Intent(signUp.intent).apply { removeExtra("param_country") }).setup().get()
        noList.findViewById<TextView>(R.id.tvCountryCode).performClick()
        idle()
        assertEquals(0, ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvCountries)!!.adapter!!.itemCount)
    }

    @Test
    fun backFromAGuestSignUpRestartsTheSplash() {
        val landing = landing("9000033333")
        typeOtp(landing, lastCode("9000033333"))
        // Marks the sign-up as started by a guest. For such a sign-up, back restarts the splash
        // with a cleared task.
        val intent = shadowOf(landing).nextStartedActivity.putExtra("param_startedby_guest", 1)
        val signUp = Robolectric.buildActivity(SignUpActivityV2::class.java, intent).setup().get()
        signUp.findViewById<android.view.View>(R.id.ivBack).performClick()
        val next = shadowOf(signUp).nextStartedActivity
        assertEquals(KSplashActivity::class.java.name, next.component?.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
