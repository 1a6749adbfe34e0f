/*
 * signUp posts loading and then runs the data manager's sign-up call through
 * RxViewModel.subscribe. On success it posts OPEN_OTP without storing anything, or it stores the
 * token, user and organization and posts OPEN_HOME. On failure the toolbar gets the error message
 * and the state gets the error. The other members pass straight through to the data manager.
 */
package app.signup.country

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.NetworkError
import co.valmera.app.ui.base.RxViewModel
import co.valmera.app.ui.base.ToolbarConfig
import co.valmera.app.ui.base.UiState
import co.valmera.app.ui.common.extensions.isEmail
import co.valmera.app.utils.ApiConstants
import javax.inject.Inject

/**
 * Signs a new user up. The answer is the next screen: OPEN_OTP when the server wants the mobile
 * verified first, else OPEN_HOME with the new user's session kept.
 */
class SignUpViewModel @Inject constructor(private val dataManager: DataManager) : RxViewModel() {

    private val signUpState = MutableLiveData<UiState>()
    private val toolbarConfig = ToolbarConfig()

    fun getSignUpState(): LiveData<UiState> = signUpState

    fun getDataManager(): DataManager = dataManager

    fun getToolbarConfig(): ToolbarConfig = toolbarConfig

    fun isValidEmail(email: String): Boolean = email.isEmail()

    fun isStudent(): Boolean = dataManager.userType == ApiConstants.UserType.STUDENT.value

    /** Without a session the user logs in again. */
    fun shouldShowLoginLanding(): Boolean = dataManager.accessToken.isNullOrEmpty()

    fun sendAnalyticsEvent(eventId: String, courseId: Int?, price: Int?, source: String?, funnelAction: String?) {
        // Both handlers are empty, so the logging call's result and any error are dropped.
        subscribe(dataManager.logStoreEvent(dataManager.currentOrgId, eventId, funnelAction), {}, {})
    }

    fun signUp(userType: Int?, name: String, countryCode: String, phone: String?, email: String?, otpToken: String, sessionId: Long, fingerprint: String) {
        signUpState.value = UiState.loading()
        subscribe(dataManager.signUp(userType, name, countryCode, phone, email, otpToken, sessionId, fingerprint), {
            // Only a value of exactly 1 asks for OTP. That returns before anything is stored, so
            // the user has no session yet.
            if (it.otpRequired == 1) return@subscribe signUpState.setValue(UiState.success(NextScreen.OPEN_OTP))
            dataManager.accessToken = it.accessToken
            dataManager.currentUser = it.user
            // The stored organization is replaced only when the response carries one.
            it.organizationDetails?.let { org -> dataManager.organizationDetails = org }
            signUpState.value = UiState.success(NextScreen.OPEN_HOME)
        }, {
            // The message is set before the error state, so an observer of the error finds it
            // already there.
            toolbarConfig.message.value = RetrofitException.from(it).errorMessage
            signUpState.value = UiState.error(NetworkError(it))
        })
    }
}
