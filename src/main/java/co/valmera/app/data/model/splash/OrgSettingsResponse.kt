package co.valmera.app.data.model.splash

/**
 * The organisation's app settings, fetched by the splash: language, country and the login options.
 */
class OrgSettingsResponse {

    var data: OrgSettings? = null

    class OrgSettings {
        var orgId: Int = 0
        var defaultLanguage: String = "en"
        var countryCode: String = "IN"
        var loginType: Int = 0
        var toShowAlternateOption: Int = 0
        var isRetryViaCallEnabled: Int = 0
        var isMobileVerificationRequired: Int = 0
        var isParentLoginAvailable: Int = 0
        var isManualOTP: Int = 1
        var guestLoginEnabled: Int = 0
        var deviceCountry: String? = null
        var countryISO: String? = null
        var mobileRegex: String? = null
    }
}
