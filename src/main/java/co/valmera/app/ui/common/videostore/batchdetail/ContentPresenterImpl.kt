/*
 * Runs the content screen's server calls through the data manager. Each call goes through a helper
 * that shows loading, runs the request on io, returns on ui, and hides loading before passing the
 * result or error to the view. Order, payment and subscription bodies are built as JSON from named
 * pairs, leaving out nulls. The stored selected state links the overview and the subscription: the
 * overview picks the state that matches it, and a subscription made in the default state saves a
 * new one.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.data.tracking.AnalyticsTracker
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import javax.inject.Inject

class ContentPresenterImpl<V : ContentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ContentPresenter<V> {

    /**
     * By default a failure shows the error message on the view, and callers can pass their own
     * handler. Results that arrive after the view has detached are dropped.
     */
    private fun <T : Any> call(source: Observable<T>, onFail: (RetrofitException?) -> Unit = { mvpView.onError(it?.errorMessage) }, onOk: (T) -> Unit) {
        // Loading is shown on the caller's thread before the subscription starts.
        mvpView.showLoading()
        compositeDisposable.add(source.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()).subscribe({
            if (isViewAttached) { mvpView.hideLoading(); onOk(it) }
        }, {
            if (isViewAttached) { mvpView.hideLoading(); onFail(RetrofitException.from(it)) }
        }))
    }

    override fun fetchCourseOverview(courseId: Int, refresh: Boolean): Unit = call(dataManager.fetchCourseOverview(courseId)) {
        val chosen = dataManager.selectedState
        // Falls back to an empty States when there is no data, no state list, or no state whose
        // name matches the stored selection.
        val state = it.data?.overViewCourseModel?.states?.firstOrNull { s -> s.name == chosen } ?: States()
        mvpView.onOverviewFetched(it.data, state)
    }

    override fun fetchCourseCoupons(courseId: Int): Unit = call(dataManager.fetchCourseCoupons(courseId)) { mvpView.setCouponDetails(it) }

    override fun getUserDetails(): UserBaseModel = dataManager.currentUser

    override fun logCourseEvent(eventId: String, courseId: Int, purchased: Int, source: String?, label: String?, value: String?, razorpayId: String?, extra: String?) {
        // Only these four keys are recorded. A null gateway id is recorded as empty text.
        AnalyticsTracker.record(hashMapOf<String, Any>("EVENT" to eventId, "courseId" to courseId, "purchased" to purchased, "razorpayId" to razorpayId.orEmpty()))
    }

    override fun createOrder(courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, deliveryAddressId: Int?): Unit =
        createInstallmentOrder(courseId, redemptionId, amount, couponCode, couponApplied, deliveryAddressId, null)

    override fun createInstallmentOrder(courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, deliveryAddressId: Int?, installmentId: Int?) {
        // Null fields are left out of the body, so a plain order (installmentId null) has no
        // installmentId key.
        val order = json("redemptionId" to redemptionId, "amount" to amount, "couponCode" to couponCode, "couponApplied" to couponApplied,
            "deliveryAddressId" to deliveryAddressId, "installmentId" to installmentId)
        call(dataManager.createCourseOrder(courseId, order)) { mvpView.onOrderCreated(it.data?.orderId, it.data?.gatewayOrderId, it.data?.timeout) }
    }

    override fun initiatePayment(courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, orderId: String?, deliveryAddressId: Int?, installmentId: Int, installmentNumbers: ArrayList<Int>?) {
        val payment = json("orderId" to orderId, "amount" to amount, "installmentId" to installmentId)
        // A failure goes to onPaymentInitFailed, with empty text when there is no message. Success
        // passes the signed payload on.
        call(dataManager.initiateCoursePayment(courseId, payment), { mvpView.onPaymentInitFailed(it?.errorMessage.orEmpty()) }) { mvpView.onPaymentPayloadReceived(it) }
    }

    override fun subscribeCourse(paymentId: String, razorpayId: String, amount: Long, isDefaultState: Boolean, stateName: String?, stateKey: String?, couponApplied: Int, redemptionId: String?, couponCode: String?, paidInstallmentNumbers: ArrayList<Int>?, installmentId: Int?) {
        // The keys differ from the parameter names: paymentId is sent as orderId, the gateway id
        // as paymentId, and stateKey as state.
        val subscription = json("orderId" to paymentId, "paymentId" to razorpayId, "amount" to amount, "state" to stateKey, "couponCode" to couponCode, "installmentId" to installmentId)
        call(dataManager.subscribeContentCourse(subscription)) {
            // The chosen state is saved only after the server accepts the subscription, and only
            // when the default state was in use.
            if (isDefaultState) dataManager.saveSelectedState(stateKey, stateName)
            mvpView.finishWithResult()
        }
    }

    /**
     * For example, json("a" to 1, "b" to null) gives {"a":1}. A new Gson is created for each call.
     */
    private fun json(vararg pairs: Pair<String, Any?>): JsonObject = Gson().toJsonTree(pairs.filter { it.second != null }.toMap()).asJsonObject
}
