/*
 * Declares what the SMS and live-streaming recharge screen asks of its presenter. This covers the
 * support-redirect and permission checks, the organisation and user details, fetching the details
 * of both balances, and recording a paid recharge of SMS or live-stream units.
 */
package co.valmera.app.ui.tutor.smsrecharge

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.base.BaseView

/** The SMS and live-streaming recharge screen's presenter. */
interface MvpPresenter<V : BaseView> : co.valmera.app.ui.base.MvpPresenter<V> {
    fun shouldRedirectToSupport(): Boolean
    fun getOrganizationDetails(): OrganizationDetails?
    fun getUserDetails(): UserBaseModel
    fun hasPermission(): Boolean
    fun fetchLiveStreamDetails()
    fun fetchSmsDetails()
    fun getDataManager(): DataManager
    /**
     * The payment id, the amount and the unit count are sent to the server together with the
     * current org id.
     */
    fun rechargeLiveStream(razorpayId: String, amount: Long, units: Long)
    fun rechargeSms(razorpayId: String, amount: Long, units: Long)
}
