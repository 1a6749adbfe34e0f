/*
 * Lets the user log in with a mobile number or email through an OTP. Continue reads the entered
 * contact and shows one OtpFragment, reused on later taps, which receives that contact. The
 * fragment reports the code back through onOtpSubmit, which keeps the code and session id and asks
 * the view model to verify them. The view model's login LiveData drives onLoginState. A known user
 * goes to the home screen for their type, and a new user goes to sign-up with the contact, code,
 * session id and this intent's extras carried over.
 */
package co.valmera.app.ui.common.loginV2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.login.LoginBottomSheetActivityViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.common.extensions.isEmail
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.ApiConstants
import co.valmera.yasir.R

/**
 * The login landing: the user types a mobile number or email, gets an OTP (OtpFragment) and is
 * taken to the home of a known user's type, or to sign-up when new.
 */
class LoginLandingActivity : BaseActivity(), OtpFragment.OnOtpVerifyListener {

    private lateinit var viewModel: LoginBottomSheetActivityViewModel
    private var otpFragment: OtpFragment? = null
    /**
     * Trimmed text of the contact field at the last Continue tap. It is carried to sign-up
     * together with otp and sessionId, which onOtpSubmit sets.
     */
    private var contact: String = ""
    private var otp: String = ""
    private var sessionId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_landing)
        viewModel = ViewModelProvider(this, vmFactory)[LoginBottomSheetActivityViewModel::class.java]
        // Observing with the activity as owner ties login updates to its lifecycle, so no update
        // reaches a destroyed screen.
        viewModel.getLoginLiveData().observe(this) { onLoginState(it) }
        // Login type 1 gives the email hint. Any other value, including the default 0 when the
        // extra is missing, gives the mobile hint.
        findViewById<EditText>(R.id.etContact).setHint(
            if (intent.getIntExtra(PARAM_LOGIN_TYPE, 0) == 1) R.string.enter_your_email else R.string.enter_your_mobile_number)
        findViewById<Button>(R.id.btnContinue).setOnClickListener { requestOtp() }
    }

    private fun requestOtp() {
        contact = findViewById<EditText>(R.id.etContact).text.toString().trim()
        // An empty entry shows a message and creates no fragment.
        if (contact.isEmpty()) return showMessage(R.string.enter_mobile_number_or_email)
        // The fragment is created only on the first valid tap. The manual-OTP extra defaults to
        // SecureOption.YES.value when the activity was started without it, as it is through
        // createIntent.
        val fragment = otpFragment ?: OtpFragment.newInstance(intent.getIntExtra(PARAM_MANUAL_OTP, ApiConstants.SecureOption.YES.value),
            ApiConstants.OtpEventType.LOGIN).also {
            // commitNow runs the transaction at once, so the fragment is in place before the
            // contact is set on it below.
            supportFragmentManager.beginTransaction().replace(R.id.otpContainer, it).commitNow()
            otpFragment = it
        }
        // Each tap hands over the current entry, so a changed number or email reaches the same
        // fragment.
        fragment.receivedCredentials = contact
    }

    /**
     * The contact argument is verified, not the field. With a null contact the code and session id
     * are still stored, but no request is sent.
     */
    override fun onOtpSubmit(contact: String?, otp: String, otpType: Int, sessionId: Long, isManual: Boolean) {
        this.otp = otp
        this.sessionId = sessionId
        viewModel.verifyOtp(contact ?: return, otp, otpType, sessionId)
    }

    private fun onLoginState(state: Resource<Pair<LoginResponse, List<CountryResponse>>>) {
        when (state.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.ERROR -> {
                hideLoading()
                onError(state.error?.localizedMessage)
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // A success without data only hides the loading indicator.
                val (login, countries) = state.data ?: return
                // A new user goes to sign-up, and this screen stays open beneath it; only the home
                // path finishes.
                if (login.isNewUser == 1) return openSignUp(login, countries)
                // Only the student user type opens StudentHomeActivity. Any other type, or a
                // missing user, opens HomeActivity.
                val home = if (login.user?.type == ApiConstants.UserType.STUDENT.value) StudentHomeActivity::class.java else HomeActivity::class.java
                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back from home does
                // not return to login.
                startActivity(Intent(this, home)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        }
    }

    private fun openSignUp(login: LoginResponse, countries: List<CountryResponse>) {
        // Bundles the entered contact, the code and session id, and this intent's flags, each
        // defaulting to 0. It also adds 1 or 0 for whether the contact is an email, YesNo.NO, a
        // copy of the country list, the returned user and the country code. Its fields are then
        // copied into SignUpActivityV2's extras.
        val data = RegistrationData(contact, otp, sessionId, intent.getIntExtra(PARAM_ALTERNATE_OPTION, 0), intent.getIntExtra(PARAM_PARENT_LOGIN, 0),
            if (contact.isEmail()) 1 else 0, intent.getIntExtra(PARAM_RETRY_VIA_CALL, 0), intent.getIntExtra(PARAM_MOBILE_VERIFICATION, 0),
            ApiConstants.YesNo.NO.value, ArrayList(countries), login.user, intent.getStringExtra(PARAM_COUNTRY_CODE))
        startActivity(Intent(this, SignUpActivityV2::class.java)
            .putExtra("param_mobile_number_or_email", data.enteredMobileNumberOrEmail).putExtra("param_otp_token", data.otp)
            .putExtra("param_session_id", data.sessionId).putExtra("param_is_email_required", data.isEmailRequired)
            .putExtra("param_parent_login_available", data.isParentLogin).putExtra("param_login_type", data.logInType)
            .putExtra("param_is_retry_via_call_enabled", data.isRetryViaCall)
            .putExtra("param_is_mobile_verification_required", data.isMobileVerificationRequired)
            .putExtra("param_startedby_guest", data.isStartedByGuest).putExtra("param_country", data.countryResponse)
            .putExtra("param_details", data.user).putExtra("param_country_code", data.countryCode))
    }

    companion object {
        const val PARAM_LOGIN_TYPE = "param_login_type"
        const val PARAM_ALTERNATE_OPTION = "param_alternate_option"
        const val PARAM_RETRY_VIA_CALL = "param_is_retry_via_call_enabled"
        const val PARAM_MOBILE_VERIFICATION = "param_is_mobile_verification_required"
        const val PARAM_PARENT_LOGIN = "param_parent_login_available"
        const val PARAM_COUNTRY_CODE = "param_country_code"
        const val PARAM_MANUAL_OTP = "param_manual_otp"

        /**
         * Carries no extras, so onCreate falls back to its defaults: the mobile hint and the
         * manual-OTP default.
         */
        fun createIntent(context: Context): Intent = Intent(context, LoginLandingActivity::class.java)

        /**
         * Puts each flag under the key that onCreate and openSignUp read back.
         */
        fun start(context: Context, loginType: Int, toShowAlternateOption: Int, isRetryViaCallEnabled: Int, isMobileVerificationRequired: Int,
                  isParentLoginAvailable: Int, countryCode: String?, isManualOTP: Int, guestLoginEnabled: Int) {
            context.startActivity(createIntent(context)
                .putExtra(PARAM_LOGIN_TYPE, loginType).putExtra(PARAM_ALTERNATE_OPTION, toShowAlternateOption)
                .putExtra(PARAM_RETRY_VIA_CALL, isRetryViaCallEnabled).putExtra(PARAM_MOBILE_VERIFICATION, isMobileVerificationRequired)
                .putExtra(PARAM_PARENT_LOGIN, isParentLoginAvailable).putExtra(PARAM_COUNTRY_CODE, countryCode)
                .putExtra(PARAM_MANUAL_OTP, isManualOTP))
        }
    }
}
