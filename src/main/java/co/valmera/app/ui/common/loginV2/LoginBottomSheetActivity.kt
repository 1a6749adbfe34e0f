package co.valmera.app.ui.common.loginV2

import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.ApiConstants
import co.valmera.yasir.R

/**
 * Verification only: sends an OTP to the contact in the deeplink's paramTwo; OtpFragment returns
 * the typed code and its session (param_otp_token, param_session_id) to the caller.
 */
class LoginBottomSheetActivity : BaseActivity() {

    private var deeplinkModel: DeeplinkModel? = null

    /** The deeplink's mode ("verification_only"): set, OtpFragment hands the code back instead of logging in. */
    fun getToken(): String? = deeplinkModel?.paramOne

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_bottom_sheet)
        deeplinkModel = intent.getParcelableExtra("DEEPLINK_MODEL")
        val fragment = OtpFragment.newInstance(ApiConstants.SecureOption.YES.value, ApiConstants.OtpEventType.VERIFICATION)
        supportFragmentManager.beginTransaction().replace(R.id.otpContainer, fragment).commitNow()
        // The fragment takes the contact once it is on screen.
        window.decorView.post { fragment.receivedCredentials = deeplinkModel?.paramTwo }
    }
}
