package co.valmera.app

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import billing.PaymentGateway
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.network.config.AppConfig
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import server.StubServer

/**
 * Starts the stand-in server for each test and points the app (and the survey SDK) at it, signed in
 * through the server's own OTP login. Requests run on the calling thread; their results reach the
 * screen when the main looper idles.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    protected lateinit var server: StubServer

    protected val dataManager: DataManager
        get() = ValmeraApplication.getInstance().component.dataManager()

    protected val app get() = RuntimeEnvironment.getApplication() as ValmeraApplication

    @Before
    fun startServer() {
        server = startStubServer()
        dataManager.currentOrgId = 1
        PaymentGateway.paid = false
        signIn(ASHA)
    }

    /** Signs in as the login screen does: asks for a code, reads the one the server sent, and verifies it. */
    protected fun signIn(mobile: String) {
        val sent = dataManager.generateOtp(mobile, 1, 0, false, null, null).blockingFirst()
        val login = dataManager.verifyOtp(mobile, lastCode(mobile), 0, sent.sessionId).blockingFirst()
        dataManager.accessToken = login.accessToken
        dataManager.currentUser = login.user
    }

    /** The OTPs the server sent (start.sessions), and the last one sent to a contact. */
    protected fun sentCodes() = server.store.getAsJsonObject("start").getAsJsonArray("sessions").map { it.asJsonObject }
    protected fun lastCode(contact: String) = sentCodes().last { it.get("contact").asString == contact }.get("code").asString

    @After
    fun stopServer() {
        server.stop()
        RxJavaPlugins.reset()
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the screen a deeplink leads to, with the intent the app's navigator makes for it. */
    protected inline fun <reified T : Activity> open(screen: String, paramOne: String? = null, paramTwo: String? = null): T =
        Robolectric.buildActivity(T::class.java, deeplinkIntent(screen, paramOne, paramTwo)).setup().get().also { idle() }

    protected fun deeplinkIntent(screen: String, paramOne: String? = null, paramTwo: String? = null): Intent {
        val deeplink = DeeplinkModel().apply { this.screen = screen; this.paramOne = paramOne; this.paramTwo = paramTwo }
        return DeeplinkNavigator.getDeeplinkIntent(app, deeplink)
    }

    protected fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    protected fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    protected fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    protected fun RecyclerView.clickItem(position: Int) {
        measure(0, 0)
        layout(0, 0, 1000, 1000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Taps a view and returns the intent of the screen it started. */
    protected fun Activity.started(id: Int): Intent {
        click(id)
        return shadowOf(this).nextStartedActivity
    }

    /** The tutor's home as Vikram, signed in, sees it on a phone once its lists have loaded. */
    protected fun tutorHome(): ActivityController<HomeActivity> {
        signIn(VIKRAM)
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi")
        return Robolectric.buildActivity(HomeActivity::class.java).setup().also { idle() }
    }

    /** Taps the button labelled [button] on the home's row of [row] (a batch, student or folder); returns the intent it started. */
    protected fun HomeActivity.tapRow(row: String, button: Int): Intent {
        val found = ArrayList<View>().also { window.decorView.findViewsWithText(it, row, View.FIND_VIEWS_WITH_TEXT) }
        val line = found.first { it !is Button && (it as TextView).text == row }.parent as ViewGroup
        val tapped = (0 until line.childCount).map { line.getChildAt(it) as TextView }.first { it.text == getString(button) }
        assertTrue("${tapped.text} is squeezed on a phone", tapped.width > 0 && tapped.lineCount == 1)
        tapped.performClick()
        return shadowOf(this).nextStartedActivity
    }

    /** Clicks the latest dialog's positive button (a retry or a confirmation). */
    protected fun clickPositiveButton() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Runs the payment screen this screen started for result and hands its answer back. */
    protected fun Activity.runPaymentScreen(request: ShadowActivity.IntentForResult = shadowOf(this).nextStartedActivityForResult) {
        val payment = Robolectric.buildActivity(CommonOnlinePayActivity::class.java, request.intent).setup().get()
        shadowOf(this).receiveResult(request.intent, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        idle()
    }

    /** Lets the app read the phone's contacts; a test may set the contacts' rows. */
    protected fun phoneContacts(): PhoneContacts =
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY).also {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        }

    /** The phone's contacts, as the device would give them. */
    class PhoneContacts : ContentProvider() {
        var rows = listOf(arrayOf("Asha Rao", "+91 98765-43210"), arrayOf("Divya Iyer", "90000 00006"))
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply { rows.forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    companion object {
        /** The seed's student and tutor (stubs/server/seed/start.json). */
        const val ASHA = "9876543210"
        const val VIKRAM = "9123456780"

        /** Starts the stand-in server and points the app (and the survey SDK) at it, requests on the calling thread. */
        fun startStubServer(): StubServer = StubServer().start().also {
            AppConfig.baseUrl = it.url
            f.w.a.h.b_2.host = it.url
            RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        }
    }
}
