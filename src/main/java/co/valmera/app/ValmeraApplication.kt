package co.valmera.app

import android.app.Application
import android.content.Context
import co.valmera.app.di.ApplicationComponent
import co.valmera.app.di.ApplicationModule
import co.valmera.app.di.DaggerApplicationComponent
import co.valmera.app.utils.rx.RxBus
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment

class ValmeraApplication : Application() {

    lateinit var component: ApplicationComponent
        private set

    private val bus = RxBus()

    fun getRxBus(): RxBus = bus

    fun getEventBus(): RxBus = bus

    fun eventBus(): RxBus = bus

    override fun onCreate() {
        super.onCreate()
        app = this
        context = this
        component = DaggerApplicationComponent.builder().applicationModule(ApplicationModule(this)).build()
    }

    companion object {
        private lateinit var app: ValmeraApplication

        @JvmStatic
        lateinit var context: Context
            private set

        @get:JvmName("instance")
        val instance: ValmeraApplication
            get() = app

        @JvmStatic
        fun getInstance(): ValmeraApplication = app

        /** A deeplink the server sends on a screen's arrival opens once per run. */
        @JvmStatic
        var shouldOpenDeeplink: Boolean = true

        /** The survey the survey screen shows next. */
        @JvmStatic
        var smFeedbackFragment: SMFeedbackFragment? = null
    }
}
