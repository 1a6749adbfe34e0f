package co.valmera.app

import android.os.Looper
import billing.PaymentGateway
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.config.AppConfig
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    @Before
    fun startServer() {
        server = StubServer().start()
        AppConfig.baseUrl = server.url
        f.w.a.h.b_2.host = server.url
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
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

    companion object {
        /** The seed's student and tutor (stubs/server/seed/start.json). */
        const val ASHA = "9876543210"
        const val VIKRAM = "9123456780"
    }
}
