/*
 * Drives the course overview screen through four server exchanges: loading a bundle for a course,
 * loading coupon and pricing data through a GraphQL query, creating a cart order, and confirming a
 * payment for that order. Each request shows loading on the view, builds a Gson JsonObject body,
 * runs on the io scheduler, delivers results on the ui scheduler, and is added to the shared
 * CompositeDisposable. Success handlers hide loading and pass the result to the view. Failures
 * either show an error message or go to handleApiError with a Bundle of the original arguments and
 * an action key. onResult reads that Bundle back and calls fetchBundle or verifyPayment again, so
 * the keys written and the keys read must stay in step.
 */
package app.course.onlineoverview

import android.os.Bundle
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.data.DataManager
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Generic over the view type, so any OnlineOverviewView implementation can bind it; the data
 * manager, schedulers and disposable container go straight to BasePresenter and are used below as
 * dataManager, schedulerProvider and compositeDisposable.
 */
class OnlineOverviewPresenter<V : OnlineOverviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    OnlineOverviewContract<V> {

    /**
     * Sends the stored access token with the course id, which may be null and is passed on as is;
     * on failure the same courseId is kept so a retry repeats this exact request.
     */
    override fun fetchBundle(courseId: String?) {
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.getBundle(dataManager.getAccessToken(), courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onBundleFetched(it) }, { onFetchBundleError(courseId, it) })
        )
    }

    /**
     * Returns without touching the view when it is detached, since the request can finish after
     * the screen is gone.
     */
    private fun onBundleFetched(response: BaseBundleModel?) {
        if (!isViewAttached)
            return
        mvpView.hideLoading()
        // Any response carrying an errors list shows only the first entry's message and stops
        // here, even when data is also present.
        if (response != null && response.errors != null) {
            mvpView.showMessage(response.errors!![0].message)
            return
        }
        // A null response, null data and data with no keys all count as empty; for example data =
        // {} leads to showEmptyBundle, while any map with at least one key is handed whole to
        // showBundle.
        if (response?.data?.keys.isNullOrEmpty()) {
            mvpView.hideLoading()
            mvpView.showEmptyBundle()
        } else {
            response?.let { mvpView.showBundle(it) }
        }
    }

    /**
     * Stores courseId under FETCH_BUNDLE_COURSE, the same string used as the action, so onResult
     * can read it back and call fetchBundle again; a throwable that is not a RetrofitException
     * reaches handleApiError as null.
     */
    private fun onFetchBundleError(courseId: String?, throwable: Throwable) {
        mvpView.hideLoading()
        val args = Bundle().apply {
            putSerializable(FETCH_BUNDLE_COURSE, courseId)
        }
        handleApiError((throwable as? RetrofitException), args, FETCH_BUNDLE_COURSE)
    }

    /**
     * Returns before showing loading or sending anything when no view is attached; the access
     * token travels inside the query variables rather than as a separate argument.
     */
    override fun fetchCoupons(courseId: String, courseIds: HashSet<Int?>?) {
        if (!isViewAttached)
            return
        mvpView.showLoading()
        val requestBody = buildBundleRequest(courseId, courseIds)
        compositeDisposable.add(
            dataManager.getCoupons(requestBody)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCouponsFetched(it) }, { onCouponsError(it) })
        )
    }

    /**
     * Produces {"query": <query text>, "variables": {...}}; query is the mutable property below,
     * so reassigning it changes every later coupon request.
     */
    private fun buildBundleRequest(courseId: String, courseIds: HashSet<Int?>?) =
        JsonObject().also {
            it.addProperty(QUERY, query)
            it.add(
                VARIABLES,
                buildVariables(courseId, courseIds)
            )
        }

    /**
     * These variable names match the $token, $primaryCourseId, $isBundlingCourse and $courseIds
     * declarations in query, and isBundlingCourse is always true on this path.
     */
    private fun buildVariables(courseId: String, courseIds: HashSet<Int?>?) = JsonObject().also {
        it.addProperty(TOKEN, dataManager.getAccessToken())
        it.addProperty(PRIMARY_COURSE_ID, courseId)
        it.addProperty(IS_BUNDLING_COURSE, true)
        // courseIds holds the primary id first, then every non-null id as a string. For example,
        // courseId "12" and the set {5, null, 7} give ["12", "5", "7"], though the order after
        // the first entry follows HashSet iteration.
        JsonArray().also { ids ->
            ids.add(courseId)
            courseIds?.forEach {
                if (it != null) {
                    ids.add(it.toString())
                }
            }
            it.add(COURSE_IDS, ids)
        }
    }

    /**
     * A null response is not treated as an error and reaches showCoupons as null; a non-null
     * errors list shows only its first message, sets isError and skips showCoupons.
     */
    private fun onCouponsFetched(response: CourseCouponsModel?) {
        if (!isViewAttached)
            return
        mvpView.hideLoading()
        var isError = false
        response?.let {
            val errors = it.errors
            if (errors != null) {
                isError = true
                mvpView.showMessage(errors[0].message)
            }
        }
        if (!isError)
            mvpView.showCoupons(response)
    }

    /**
     * When the throwable is not a RetrofitException, the view receives a null message.
     */
    private fun onCouponsError(throwable: Throwable) {
        if (!isViewAttached)
            return
        mvpView.hideLoading()
        mvpView.showMessage((throwable as? RetrofitException)?.errorMessage)
    }

    /**
     * Returns early when no view is attached; isCouponApplied is an Int flag passed through
     * unchanged, and a successful response hands the order id and status to the view.
     */
    override fun addToCart(
        courseIds: HashSet<Int?>,
        orderId: String?,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int
    ) {
        if (!isViewAttached)
            return
        mvpView.showLoading()
        val requestBody = buildCartRequest(
            courseIds,
            orderId,
            redemptionId,
            currentAmount,
            couponCode,
            isCouponApplied
        )
        compositeDisposable.add(
            dataManager.purchaseBundle(
                dataManager.getAccessToken(),
                requestBody
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onPurchaseSuccess(it) }, { onPurchaseError(it) })
        )
    }

    /**
     * Null strings and a null currentAmount are still added, stored as JsonNull, so every key is
     * present in the object either way.
     */
    private fun buildCartRequest(
        courseIds: HashSet<Int?>,
        orderId: String?,
        redemptionId: String?,
        currentAmount: Long?,
        couponCode: String?,
        isCouponApplied: Int
    ) = JsonObject().also {
        // Course ids go in as JSON numbers here, unlike buildVariables, which adds them as
        // strings.
        it.add(COURSE_LIST, buildCourseList(courseIds))
        it.addProperty(REDEMPTION_ID, redemptionId)
        it.addProperty(CURRENT_AMOUNT, currentAmount)
        it.addProperty(COUPON_CODE, couponCode)
        it.addProperty(IS_COUPON_APPLIED, isCouponApplied)
        it.addProperty(ORDER_ID, orderId)
    }

    /**
     * Null entries are dropped, so an empty or all-null set gives []; unlike buildVariables, no
     * primary course id is put first.
     */
    private fun buildCourseList(courseIds: HashSet<Int?>): JsonArray {
        return JsonArray().also { ids -> courseIds.forEach { if (it != null) ids.add(it) } }
    }

    /**
     * Passes the order id from the response data and the response status to the view.
     */
    private fun onPurchaseSuccess(response: CartResponseModel) {
        if (!isViewAttached)
            return
        mvpView.hideLoading()
        mvpView.showPurchaseSuccess(response.data.orderId, response.status)
    }

    private fun onPurchaseError(throwable: Throwable) {
        if (!isViewAttached)
            return
        mvpView.hideLoading()
        mvpView.showMessage((throwable as? RetrofitException)?.errorMessage)
    }

    /**
     * Sends the payment result for an order to subscribeCourse; every argument is captured by the
     * error callback so a failed call can be repeated with the same data.
     */
    override fun verifyPayment(
        orderId: String?,
        razorpayTransactionId: String,
        totalAmount: Long,
        state: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?
    ) {
        mvpView.showLoading()
        val params = buildPaymentParams(
            orderId,
            razorpayTransactionId,
            totalAmount,
            state,
            isCouponApplied,
            redemptionId,
            couponCode
        )
        compositeDisposable.add(
            dataManager.subscribeCourse(
                dataManager.getAccessToken(),
                params
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { onSubscribeSuccess(it) },
                    {
                        onPaymentError(
                            orderId,
                            razorpayTransactionId,
                            totalAmount,
                            state,
                            isCouponApplied,
                            redemptionId,
                            couponCode,
                            it
                        )
                    }
                )
        )
    }

    /**
     * The transaction id goes under paymentTransactionId; totalAmount is a non-null Long, so it
     * always becomes a JSON number.
     */
    private fun buildPaymentParams(
        orderId: String?,
        paymentTransactionId: String?,
        totalAmount: Long,
        state: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?
    ) = JsonObject().also {
        it.addProperty(ORDER_ID, orderId)
        it.addProperty(STATE, state)
        it.addProperty(PAYMENT_TRANSACTIONID, paymentTransactionId)
        it.addProperty(TOTAL_AMOUNT, totalAmount)
        it.addProperty(IS_COUPON_APPLIED, isCouponApplied)
        it.addProperty(REDEMPTION_ID, redemptionId)
        it.addProperty(COUPON_CODE, couponCode)
    }

    /**
     * The response body is not read; success only tells the view to show its confirmation.
     */
    private fun onSubscribeSuccess(response: SubscribeCartResponseModel) {
        if (!isViewAttached)
            return
        mvpView.hideLoading()
        mvpView.showSubscribeSuccess()
    }

    /**
     * Each value goes under a PARAM_ key that onResult reads back, and API_PURCHASE_COURSE selects
     * that branch there; if a key here and in onResult drift apart, the retry sends defaults
     * instead of the original values.
     */
    private fun onPaymentError(
        orderId: String?,
        razorpayTransactionId: String,
        amount: Long,
        selectedStateName: String?,
        isCouponApplied: Int,
        redemptionId: String?,
        couponCode: String?,
        throwable: Throwable
    ) {
        if (!isViewAttached)
            return
        mvpView.hideLoading()
        val args = Bundle().apply {
            putString(PARAM_ORDER_ID, orderId)
            putString(PARAM_TRANSACTION_ID, razorpayTransactionId)
            putLong(PARAM_AMOUNT, amount)
            putString(PARAM_SELECTED_STATE_NAME, selectedStateName)
            putInt(PARAM_IS_COUPON_APPLIED, isCouponApplied)
            putString(PARAM_REDEMPTION_ID, redemptionId)
            putString(PARAM_COUPON_CODE, couponCode)
        }
        handleApiError((throwable as? RetrofitException), args, API_PURCHASE_COURSE)
    }

    /**
     * Reads the states synchronously from the data manager, with no loading indicator or scheduler
     * switch, and passes them straight to the view.
     */
    override fun showStates() {
        val getOverviewModel = dataManager.getStates()
        mvpView.showOverviewStates(getOverviewModel)
    }

    /**
     * Receives the args and action stored by an error handler; for example, after a failed
     * verifyPayment with orderId "A1" and amount 500, args holds those under PARAM_ORDER_ID and
     * PARAM_AMOUNT, and this branch calls verifyPayment with them again.
     */
    override fun onResult(args: Bundle?, action: String?) {
        super.onResult(args, action)
        when (action) {
            FETCH_BUNDLE_COURSE -> fetchBundle(args?.getSerializable(FETCH_BUNDLE_COURSE) as String?)
            API_PURCHASE_COURSE -> if (args != null) {
                // Missing keys, or keys stored with a null value, come back as "" for strings and
                // 0 for numbers, so a null passed to the first call is sent as "" on retry.
                val orderId = args.getString(PARAM_ORDER_ID, "")
                val transactionId = args.getString(PARAM_TRANSACTION_ID, "")
                val amount = args.getLong(PARAM_AMOUNT)
                val state = args.getString(PARAM_SELECTED_STATE_NAME, "")
                val couponApplied = args.getInt(PARAM_IS_COUPON_APPLIED)
                val redemptionId = args.getString(PARAM_REDEMPTION_ID, "")
                val couponCode = args.getString(PARAM_COUPON_CODE, "")
                verifyPayment(
                    orderId,
                    transactionId,
                    amount,
                    state,
                    couponApplied,
                    redemptionId,
                    couponCode
                )
            }
        }
    }

    /**
     * The query text that buildBundleRequest sends in the query field; each ${"$"} writes a
     * literal dollar sign into the raw string so the variable markers are not read as Kotlin
     * templates. It asks for the user's region and language, the price of each course, whether the
     * student has any coupon, and claimed redeems with their coupon details. The script block
     * after the closing braces is part of the same string and is sent with it unchanged.
     */
    var query =
        """query (${"$"}token: String!, ${"$"}courseIds:[String], ${"$"}primaryCourseId: String, ${"$"}isBundlingCourse: Boolean) {
 withAuth(token:${"$"}token) {
user {
  region
  language
  coursePrice(courseIds: ${"$"}courseIds , primaryCourseId:${"$"}primaryCourseId, isBundlingCourse: ${"$"}isBundlingCourse){
   id
   handlingFactor
   ifFeeHandledByTutor
   redeemableAmount
   discount
   price
   name
  }
  student{
     hashCoupons : coupons(limit:1,offset: 0){
       id
      }
   }
  redeems(courseIds: ${"$"}courseIds, state: CLAIMED){ 
    id
   coupon{
     id
     code
     name
     amount
     discountType
     couponType
     maxAmount
     totalLimit
     userLimit
     startDateTime
     endDateTime
     courseIds
     totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)
     redeemCount(notInState: REVERSED,isTotalCount: false)
     isApplicableToAllCourses
    }
   }
 }}}
mapper<safejs-  
const hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;
const coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;
const redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;
data = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, 0, data.withAuth.user.region, data.withAuth.user.language);
if (redeemId) {
data.label.redeemId = redeemId ;
data.coupons[0].coupon.redeemId = redeemId }
-js>
"""

    /**
     * The first group are JSON field names used in request bodies; the second are action and
     * Bundle keys shared by the error handlers and onResult, and FETCH_BUNDLE_COURSE serves as
     * both an action and a key.
     */
    companion object {
        private const val QUERY = "query"
        private const val VARIABLES = "variables"
        private const val TOKEN = "token"
        private const val PRIMARY_COURSE_ID = "primaryCourseId"
        private const val IS_BUNDLING_COURSE = "isBundlingCourse"
        private const val COURSE_IDS = "courseIds"
        private const val COURSE_LIST = "courseList"
        private const val REDEMPTION_ID = "redemptionId"
        private const val CURRENT_AMOUNT = "currentAmount"
        private const val COUPON_CODE = "couponCode"
        private const val IS_COUPON_APPLIED = "isCouponApplied"
        private const val ORDER_ID = "orderId"
        private const val STATE = "state"
        private const val PAYMENT_TRANSACTIONID = "paymentTransactionId"
        private const val TOTAL_AMOUNT = "totalAmount"

        private const val FETCH_BUNDLE_COURSE = "FETCH_BUNDLE_COURSE"
        private const val API_PURCHASE_COURSE = "API_PURCHASE_COURSE"
        private const val PARAM_ORDER_ID = "PARAM_ORDER_ID"
        private const val PARAM_TRANSACTION_ID = "PARAM_TRANSACTION_ID"
        private const val PARAM_AMOUNT = "PARAM_AMOUNT"
        private const val PARAM_SELECTED_STATE_NAME = "PARAM_SELECTED_STATE_NAME"
        private const val PARAM_IS_COUPON_APPLIED = "PARAM_IS_COUPON_APPLIED"
        private const val PARAM_REDEMPTION_ID = "PARAM_REDEMPTION_ID"
        private const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
    }
}
