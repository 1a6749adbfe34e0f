package co.valmera.app

import android.app.Application
import android.content.Context
import co.valmera.app.di.ApplicationComponent
import co.valmera.app.di.ApplicationModule
import co.valmera.app.data.model.wellenia.safetynet.SafetyNetModel
import co.valmera.app.di.DaggerApplicationComponent
import co.valmera.app.utils.rx.RxBus
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment

class ValmeraApplication : Application(), androidx.work.Configuration.Provider {

    lateinit var component: ApplicationComponent
        private set

    private val bus = RxBus()

    fun getRxBus(): RxBus = bus

    fun getEventBus(): RxBus = bus

    fun eventBus(): RxBus = bus

    // --- content ---

    private val downloadManager by lazy { co.valmera.app.ui.common.offline.download.VideoDownloadManager(this) }

    fun getVideoDownloadManager(): co.valmera.app.ui.common.offline.download.VideoDownloadManager = downloadManager

    fun getRenderersFactory(preferExtensionDecoders: Boolean) = co.valmera.app.ui.common.offline.download.RenderersFactory(preferExtensionDecoders)

    fun setSecuredDownloads(secured: Int) {}

    fun setDownloadType(type: Int) {}

    override fun getWorkManagerConfiguration(): androidx.work.Configuration = androidx.work.Configuration.Builder().build()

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

    // --- wellenia ---

    /** The SafetyNet key and nonce the server last gave. */
    var safetyNetResponse: SafetyNetModel? = null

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
