/*
 * Implements the recharge presenter by calling DataManager with the current org id and passing
 * each successful result to the attached SmsRechargeView. Every fetch and recharge goes through
 * the inherited request helper. Its success lambda calls the matching view callback: details go to
 * the two fetched callbacks, and a completed recharge goes to the matching success callback.
 */
package co.valmera.app.ui.tutor.smsrecharge

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * International organisations recharge through support; only tutors may recharge.
 */
class SmsRechargePresenter<V : SmsRechargeView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MvpPresenter<V> {

    /**
     * With no organisation details loaded, BooleanUtils.isTrue receives null instead of the call
     * failing.
     */
    override fun shouldRedirectToSupport(): Boolean = BooleanUtils.isTrue(organizationDetails?.isInternational)

    override fun getUserDetails(): UserBaseModel = dataManager.currentUser

    /**
     * Recharge rights follow the inherited isTutor flag alone.
     */
    override fun hasPermission(): Boolean = isTutor

    /**
     * Only the data part of the SMS response reaches the view, and it may be null. The live-stream
     * callback below gets the whole response instead.
     */
    override fun fetchSmsDetails() = request(dataManager.getSmsDetails(dataManager.currentOrgId)) { mvpView.onSmsDetailsFetched(it.data) }

    override fun fetchLiveStreamDetails() = request(dataManager.getLiveStreamDetails(dataManager.currentOrgId)) { mvpView.onLiveStreamDetailsFetched(it) }

    /**
     * On success the view is only told that the recharge went through; the SMS details are not
     * fetched again here.
     */
    override fun rechargeSms(razorpayId: String, amount: Long, units: Long) =
        request(dataManager.rechargeSms(dataManager.currentOrgId, razorpayId, amount, units)) { mvpView.onSmsRechargeSuccess() }

    override fun rechargeLiveStream(razorpayId: String, amount: Long, units: Long) =
        request(dataManager.rechargeLiveStream(dataManager.currentOrgId, razorpayId, amount, units)) { mvpView.onLiveRechargeSuccess() }
}
