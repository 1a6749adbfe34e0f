/*
 * Holds the values one login or sign-up flow carries: the entered mobile number or email, the OTP,
 * the session id, Int flags, an optional country code, and a replaceable country list and user.
 */
package co.valmera.app.ui.common.loginV2

import androidx.annotation.Keep
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.signups.CountryResponse

@Keep
data class RegistrationData(
        val enteredMobileNumberOrEmail: String,
        val otp: String,
        val sessionId:  Long,
        val isEmailRequired: Int,
        val isParentLogin: Int,
        val logInType: Int,
        val isRetryViaCall: Int,
        val isMobileVerificationRequired: Int,
        val isStartedByGuest: Int,
        var countryResponse: ArrayList<CountryResponse>? = ArrayList(),
        var user: UserBaseModel? = UserBaseModel(),
        val countryCode: String? = null
)
