/*
 * These are the splash screen's callbacks. The screen supplies its time zone and country code, and
 * it receives the loaded settings (possibly null) or a connection failure.
 */
package co.valmera.app.ui.common.splash

import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BaseView

interface SplashView : BaseView {
    fun getTimeZoneId(): String
    fun showConnectionFailure()
    fun navigateToLogin(loginType: Int = 0)
    fun getCountryCode(): String
    fun onOrgSettingsLoaded(settings: OrgSettingsResponse.OrgSettings?)
}
