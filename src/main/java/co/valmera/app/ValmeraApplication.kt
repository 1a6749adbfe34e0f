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

    // --- home ---

    /** The category picker and the feedback screen are asked for once per run of the app. */
    var isCategoryPending = true

    var isFeedbackPending = true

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

        // --- home ---

        /** The survey that SMSurveyActivity shows. */
        @JvmStatic
        var smFeedbackFragment: SMFeedbackFragment? = null
    }
}
