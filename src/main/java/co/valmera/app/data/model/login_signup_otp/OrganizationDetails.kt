package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The organisation the app belongs to, as the server describes it.
 */
class OrganizationDetails {

    @Expose
    @SerializedName("orgId")
    var orgId: Int = 0

    @Expose
    @SerializedName("orgCode")
    var orgCode: String? = null

    @Expose
    @SerializedName("mobileRegex")
    var mobileRegex: String? = null

    @Expose
    @SerializedName("countryISO")
    var countryISO: String? = null

    @Expose
    @SerializedName("isInternational")
    var isInternational: Int? = null

    // --- tutor tools ---

    /** How the org identifies people: an ApiConstants.SaveUserInfoType value. */
    @Expose
    @SerializedName("saveUserInfoType")
    var saveUserInfoType: Int? = null

    @Expose
    @SerializedName("currencySymbol")
    var currencySymbol: String? = null

    @Expose
    @SerializedName("helpAndSupport")
    var helpAndSupport: HelpAndSupport? = null

    /** The dialling code of the org's country, e.g. "91". */
    @Expose
    @SerializedName("countryCode")
    var countryCode: String? = null

    class HelpAndSupport {
        var deeplink: DeeplinkModel? = null
    }
}
