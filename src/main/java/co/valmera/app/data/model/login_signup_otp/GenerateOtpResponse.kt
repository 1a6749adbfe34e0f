package co.valmera.app.data.model.login_signup_otp

/**
 * The server's answer to an OTP request: the session the code belongs to, and whether the code may
 * be typed by hand.
 */
class GenerateOtpResponse {
    var sessionId: Long = 0
    var isManualOtp: Int = 0
}
