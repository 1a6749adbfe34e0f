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
 * Starts the stand-in server for each test and points the app at it, with a signed-in session.
 * Requests run on the calling thread; their results reach the screen when the main looper idles.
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
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        dataManager.accessToken = "token-1"
        dataManager.currentOrgId = 1
        PaymentGateway.paid = false
    }

    @After
    fun stopServer() {
        server.stop()
        RxJavaPlugins.reset()
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
