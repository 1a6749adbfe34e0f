/*
 * Launch screen that attaches a presenter, checks that this launch may go on, and then asks the
 * presenter for organization settings using the app id and flavor from AppConfig. The presenter
 * answers through onOrgSettingsLoaded, which stores language and country and then opens the login
 * landing screen. When settings come back null, it answers through showConnectionFailure instead.
 * The retry button there sends the same fetch again, so the flow can repeat until settings arrive
 * or the user exits. The handler field holds the delayed login post so that onDestroy can cancel
 * it.
 */
package co.valmera.app.ui.common.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.yasir.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.config.AppConfig
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.splash.SplashPresenter
import co.valmera.app.ui.common.splash.SplashView
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.LocaleStore
import co.valmera.app.utils.PrefsHelper
import java.io.File
import java.util.TimeZone
import javax.inject.Inject

class KSplashActivity : BaseActivity(), SplashView {

    @Inject
    lateinit var presenter: SplashPresenter<SplashView>

    @Inject
    lateinit var dataManager: DataManager
    /**
     * Set only when the delayed login is posted. It stays null on the offline and failure paths,
     * which is why onDestroy uses a safe call.
     */
    var handler: Handler? = null


    companion object {}

    override fun getTimeZoneId(): String {
        val tz = TimeZone.getDefault()
        return tz.id
    }

    /**
     * If the network is up, the failure is not treated as a connectivity problem and the user goes
     * straight to login. Otherwise a dialog that cannot be cancelled offers retry or exit.
     */
    override fun showConnectionFailure() {
        if (presenter.isNetworkConnected()) {
            navigateToLogin()
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setCancelable(false).setMessage(R.string.network_connection_failed)
                .setPositiveButton(R.string.retry) { dialog, _ ->
                    dialog.dismiss()
                    presenter.fetchOrgSettings(AppConfig.getAppId().toInt(), AppConfig.getFlavor())
                }.setNegativeButton(R.string.exit) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }.create().show()
        }
    }

    /**
     * Opens login with fixed options and the country taken from the device. It then finishes so
     * the splash does not stay on the back stack.
     */
    override fun navigateToLogin(loginType: Int) {
        LoginLandingActivity.start(
            this,
            loginType,
            ApiConstants.SecureOption.NO.value,
            ApiConstants.SecureOption.NO.value,
            ApiConstants.SecureOption.NO.value,
            ApiConstants.SecureOption.YES.value,
            getCountryCode(),
            ApiConstants.SecureOption.YES.value,
            ApiConstants.SecureOption.NO.value
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Injection must happen before onAttach and before any presenter use below, because the
        // lateinit fields would throw if read earlier.
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        if (shouldSkipLaunch()) return

        // An intent with this action restarts the whole app instead of loading settings.
        if (intent.action == "ACTION_KILL") {
            restartApp()
            return
        }

        // Package name taken from the app's private files directory, used to detect cloned installs
        val actualPackageName = filesDir.path.substring(
            filesDir.path.indexOf(".") + 1,
            filesDir.path.indexOfAny(charArrayOf('.', File.separatorChar), filesDir.path.indexOf(".") + 1)
        )

        // For example, a files path of /data/user/0/com.foo.bar/files gives "foo": the text after
        // the first dot, up to the next dot or separator. Launch goes on only when this equals the
        // flavor or one of the fixed names "test" and "app".
        if (actualPackageName != AppConfig.getFlavor() && actualPackageName != "test" && actualPackageName != "app") {
            showMessage(R.string.cloning_is_restricted)
            finish()
            return
        }

        presenter.fetchOrgSettings(AppConfig.getAppId().toInt(), AppConfig.getFlavor())
    }

    override fun onDestroy() {
        // Removing all callbacks cancels a pending delayed login, so it cannot start an activity
        // or call finish after the splash is gone.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    override fun getDialogHelper(): BaseViewModel? {
        return null
    }

    /**
     * Builds a task-clearing intent for the launcher activity and starts it. Then it ends the
     * process with exit status 0, so the restart intent is sent before the process exits.
     */
    fun restartApp() {
        showToast(getString(R.string.attempting_restart))
        val launchIntent = packageManager.getLaunchIntentForPackage(
            packageName
        )
        val restartIntent =
            Intent.makeRestartActivityTask(launchIntent?.component)
        startActivity(restartIntent)
        Runtime.getRuntime().exit(0)
    }

    /**
     * Stores the pair in two places: in PrefsHelper and in LocaleStore under the application
     * context.
     */
    fun saveCountryInfo(language: String, country: String) {
        PrefsHelper(this).saveLanguage(language)
        PrefsHelper(this).saveCountry(country)
        LocaleStore.saveLocale(applicationContext, language, country)
    }

    /**
     * Prefers the network country ISO, then the SIM country ISO. If both are empty, it falls back
     * to "IN".
     */
    override fun getCountryCode(): String {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return if (!TextUtils.isEmpty(tm.networkCountryIso)) {
            tm.networkCountryIso
        } else if (!TextUtils.isEmpty(tm.simCountryIso)) {
            tm.simCountryIso
        } else {
            "IN"
        }
    }

    /**
     * Null settings go to the connection-failure path. Language is saved lowercase and country
     * uppercase. Online, login opens after a 1500 ms delay with the settings' own options. Offline,
     * it opens at once with default options.
     */
    override fun onOrgSettingsLoaded(settings: OrgSettingsResponse.OrgSettings?) {
        settings?.run {
            val defaultLanguage = settings.defaultLanguage.lowercase()
            val countryCode = settings.countryCode.uppercase()
            saveCountryInfo(defaultLanguage, countryCode)
            if (!presenter.isNetworkConnected()) {
                navigateToLogin()
            } else Handler(Looper.getMainLooper()).also { handler = it }.postDelayed({
                // A loginType of 1 is passed on unchanged, and any other value becomes 0, so 2
                // becomes 0. An empty deviceCountry is replaced by the country read from the
                // device.
                LoginLandingActivity.start(
                    this@KSplashActivity,
                    if (settings.loginType == 1) 1 else 0,
                    settings.toShowAlternateOption,
                    settings.isRetryViaCallEnabled,
                    settings.isMobileVerificationRequired,
                    settings.isParentLoginAvailable,
                    if (TextUtils.isEmpty(
                            settings.deviceCountry
                        )
                    ) this@KSplashActivity.getCountryCode() else settings.deviceCountry,
                    settings.isManualOTP,
                    settings.guestLoginEnabled
                )
                finish()
            }, 1500)
        } ?: kotlin.run {
            showConnectionFailure()
        }
    }
}
