package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel

/**
 * The answer to a verified OTP or a sign-up: the session of a known user, or a new user to sign up
 * (isNewUser), or a sign-up that needs the mobile verified first (otpRequired).
 */
class LoginResponse {
    var accessToken: String? = null
    var user: UserBaseModel? = null
    var organizationDetails: OrganizationDetails? = null
    var isNewUser: Int = 0
    var otpRequired: Int = 0
}
