package co.valmera.app.data.model.login_signup_otp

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
}
