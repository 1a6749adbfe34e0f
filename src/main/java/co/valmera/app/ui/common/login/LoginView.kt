package co.valmera.app.ui.common.login

/**
 * A login step that can be asked to have an OTP sent.
 */
interface LoginView {
    fun onSendOtpRequested()
}
