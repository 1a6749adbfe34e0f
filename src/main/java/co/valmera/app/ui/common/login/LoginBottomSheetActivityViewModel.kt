/*
 * Runs the OTP login through DataManager. Generate and resend share one LiveData. Verification
 * posts the login paired with a country list. setAppHash must run before generate or resend for
 * the hash to go with the request. A new user (isNewUser 1) triggers a countries fetch; anyone
 * else gets an empty list, and their token, user and organisation are saved before success is
 * posted.
 */
package co.valmera.app.ui.common.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.RxViewModel
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The OTP login: requests and resends codes, and verifies a typed code. A verified known user's
 * session is kept; a new user comes back with the country list for sign-up.
 */
class LoginBottomSheetActivityViewModel @Inject constructor(private val dataManager: DataManager) : RxViewModel() {

    private val otpGenerateLiveData = MutableLiveData<Resource<GenerateOtpResponse>>()
    private val loginLiveData = MutableLiveData<Resource<Pair<LoginResponse, List<CountryResponse>>>>()
    /**
     * Sent with every generate or resend call; it stays null until setAppHash runs.
     */
    private var appHash: String? = null

    fun getDataManager(): DataManager = dataManager

    fun setAppHash(hash: String) {
        appHash = hash
    }

    fun getOtpGenerateLiveData(): LiveData<Resource<GenerateOtpResponse>> = otpGenerateLiveData

    fun getLoginLiveData(): LiveData<Resource<Pair<LoginResponse, List<CountryResponse>>>> = loginLiveData

    fun generateOtp(contact: String, orgId: Int, otpType: Int, isCall: Boolean, eventType: String) =
        request(dataManager.generateOtp(contact, orgId, otpType, isCall, eventType, appHash))

    fun resendOtp(contact: String, orgId: Int, otpType: Int, isCall: Boolean, eventType: String?) =
        request(dataManager.resendOtp(contact, orgId, otpType, isCall, eventType, appHash))

    /**
     * Loading is posted before each call, so a resend resets the screen's state the same way a
     * first send does.
     */
    private fun request(call: Observable<GenerateOtpResponse>) {
        otpGenerateLiveData.value = Resource.loading()
        subscribe(call, { otpGenerateLiveData.value = Resource.success(it) }, { otpGenerateLiveData.value = Resource.error(it) })
    }

    /**
     * flatMap means success for a new user arrives only after the countries load, and a failed
     * countries call fails the whole login.
     */
    fun verifyOtp(contact: String, otp: String, otpType: Int, sessionId: Long) {
        loginLiveData.value = Resource.loading()
        subscribe(dataManager.verifyOtp(contact, otp, otpType, sessionId)
            .flatMap { login ->
                if (login.isNewUser == 1) dataManager.countries.map { login to it }
                else Observable.just(login to emptyList())
            }, {
                // The session is saved before success is posted, so observers can read DataManager
                // at once.
                if (it.first.isNewUser != 1) saveSession(it.first)
                loginLiveData.value = Resource.success(it)
            }, { loginLiveData.value = Resource.error(it) })
    }

    private fun saveSession(login: LoginResponse) {
        dataManager.accessToken = login.accessToken
        dataManager.currentUser = login.user
        // Organisation details and the current org id change only when the response carries them;
        // otherwise the earlier values stay.
        login.organizationDetails?.let {
            dataManager.organizationDetails = it
            dataManager.currentOrgId = it.orgId
        }
    }
}
