/*
 * Presenter for a course overview screen: it turns view actions into authenticated DataManager
 * requests and reports the results back to the view. Each public action builds a Gson body,
 * subscribes on schedulerProvider.io(), observes on schedulerProvider.ui() and adds the
 * subscription to compositeDisposable. Its success and error callbacks check isViewAttached again
 * before touching the view. Most failures other than HTTP 406 go to handleError with a Bundle of
 * the original arguments and an API code, and retryApiCall reads the same keys back to reissue the
 * call. Checkout runs through createOrder, which hands a server order id to the view, and then
 * subscribeCourse, which sends an order id with a payment transaction id.
 */
package online.valrelin.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.ui.common.utils.isTrue
import co.valmera.app.ui.common.utils.isValid
import co.valmera.app.utils.DeeplinkHelper
import co.valmera.app.utils.rx.SchedulerProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.valmera.app.data.model.common.SurveyMonkey.SurveyMonkeyHash
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.yasir.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.ArrayList
import javax.inject.Inject

/**
 * Generic over the view type V, so it can drive any OnlineOverviewView. The injected DataManager,
 * scheduler provider and composite disposable go to BasePresenter, whose dataManager,
 * schedulerProvider, compositeDisposable, view and isViewAttached members the methods below use.
 */
class OnlineOverviewPresenter<V : OnlineOverviewView> @Inject constructor(dataManager: DataManager,
                                                                          schedulerProvider: SchedulerProvider,
                                                                          compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OnlineOverviewContract.Presenter<V> {

    override fun updatePublishStatus(courseId: Int, status: Int) {
        // Returns before showing loading when no view is attached, so no request is made and no
        // spinner is left open.
        if (!isViewAttached) return

        view.showLoading()
        // The body comes from ParamBuilder.buildStatusParams, so courseId 12 and status 1 give
        // {"courseId":12,"status":1}. Adding the subscription to compositeDisposable lets it be
        // disposed together with this presenter's other requests.
        compositeDisposable.add(dataManager.updateCourseStatus(dataManager.accessToken, ParamBuilder.buildStatusParams(courseId, status))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onUpdateCourseStatusResponse(it) }, { onUpdateCourseStatusError(courseId, status, it) }
                ))
    }

    private fun onUpdateCourseStatusResponse(response: PublishUnpublishResponseModel) {
        // The request may finish after the view has detached, so every callback re-checks
        // isViewAttached before it touches the view.
        if (!isViewAttached) return
        view.hideLoading()
        view.showMessage(response.message)

        // A response without publishUnpublishModel falls back to reloading the whole page.
        // Otherwise the view decides what to do from isOpenModal.
        val publishModel = response.publishUnpublishModel
        if (publishModel != null) {
            view.onPublishStatusUpdated(publishModel.isOpenModal)
        } else {
            view.refreshPage()
        }
    }

    private fun onUpdateCourseStatusError(courseId: Int, status: Int, throwable: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()

        // HTTP 406 is not offered for retry
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.getHttpCode() == 406) {
            return
        }

        // The course id and status are packed under the keys that the API_UPDATE_COURSE_STATUS
        // branch of retryApiCall reads back.
        handleError(retrofitException, Bundle().apply { putInt("PARAM_COURSE_ID", courseId)
            putInt("PARAM_STATUS", status)}, "API_UPDATE_COURSE_STATUS")
    }

    @SuppressLint("CheckResult")
    override fun purchaseCourse(courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?,
                                isCouponApplied: Int, orderId: String?, deliveryAddressId: Int?,
                                installmentId: Int?, installmentNumbers: ArrayList<Int>?) {
        if (!isViewAttached) return

        // Purchase requests use the showProgress/hideProgress pair rather than
        // showLoading/hideLoading.
        view.showProgress()
        // With isPurchase set to true, the body also carries orderId and paymentType. Success
        // yields a signed payload for the view. Failure only shows an error message, and no retry
        // bundle is built.
        compositeDisposable.add(dataManager.purchaseCourse(dataManager.accessToken,
                buildPurchaseParams(true, courseId, redemptionId, amount, couponCode, isCouponApplied, orderId, deliveryAddressId, installmentId, installmentNumbers))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onSignedPayloadResponse(it) }, { onSignedPayloadError(it) }
                ))
    }

    private fun onSignedPayloadResponse(response: SignedPayloadResponse) {
        if (!isViewAttached) return

        view.hideProgress()
        // A response without data counts as a failure and is shown with the generic some_error
        // string, resolved through the view's context.
        if(response.data == null) {
            view.showError(view.getContext().getString(R.string.some_error))
        } else {
            view.onSignedPayloadReceived(response.data)
        }
    }

    private fun onSignedPayloadError(throwable: Throwable) {
        if (!isViewAttached) return

        view.hideProgress()
        // A failure that is not a RetrofitException leaves err null, so showError then receives
        // null.
        val err = throwable as? RetrofitException
        view.showError(err?.getErrorMessage())
    }

    /**
     * Reissued by retryApiCall for API_GET_BATCH_TAB_ORDER. Its success path calls
     * onBatchTabsSettingsUpdated, while fetchBatchTab's success path calls
     * onBatchTabsSettingsReceived.
     */
    @SuppressLint("CheckResult")
    fun fetchBatchTabsOrder(batchCode: String) {
        view.showLoading()

        compositeDisposable.add(
            dataManager.getBatchTabsOrder(
                dataManager.accessToken,
                batchCode
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        onBatchTabsOrderResponse(it)
                    },
                    {
                        onBatchTabsOrderError(batchCode, it)
                    }
                ))
    }

    private fun onBatchTabsOrderResponse(batchTabsOrderSettings: BatchTabsOrderSettings) {
        if (!isViewAttached) return

        view.hideLoading()
        view.onBatchTabsSettingsUpdated(batchTabsOrderSettings)
    }

    private fun onBatchTabsOrderError(batchCode: String, throwable: Throwable) {
        if (!isViewAttached) return

        view.hideLoading()

        // HTTP 406 is not offered for retry
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.getHttpCode() == 406) {
            return
        }

        // The batch code is stored under PARAM_BATCH_CODE. On retry, a missing value is read back
        // as the default that retryApiCall supplies.
        handleError(
            retrofitException, Bundle().apply { putString("PARAM_BATCH_CODE", batchCode) },
            "API_GET_BATCH_TAB_ORDER"
        )
    }

    /**
     * The result goes to onBatchTabsSettingsReceived. On error, the course id is kept so the
     * API_GET_BATCH_TAB retry can reissue the request.
     */
    @SuppressLint("CheckResult")
    override fun fetchBatchTab(courseId: Int) {
        if (!isViewAttached) return

        compositeDisposable.add(dataManager.getBatchTab(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onBatchTabResponse(it) }, { onBatchTabError(courseId, it) }
                ))
    }

    private fun onBatchTabResponse(batchTabsOrderSettings: BatchTabsOrderSettings) {
        if (!isViewAttached) return
        view.hideLoading()
        view.onBatchTabsSettingsReceived(batchTabsOrderSettings)
    }

    private fun onBatchTabError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return

        view.hideLoading()

        // HTTP 406 is not offered for retry
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.getHttpCode() == 406) {
            return
        }

        handleError(retrofitException, Bundle().apply { putInt("PARAM_COURSE_ID", courseId) }, "API_GET_BATCH_TAB")
    }

    /**
     * Builds the body shared by purchaseCourse (isPurchase = true) and updateCoursePurchase
     * (isPurchase = false). Gson stores a null value passed to addProperty as JsonNull, so the
     * first properties are always present, even as null.
     */
    fun buildPurchaseParams(
        isPurchase: Boolean,
        id: Int,
        redemptionId: String?,
        amount: Long?,
        couponCode: String?,
        isCouponApplied: Int,
        orderId: String?,
        addressId: Int?,
        installmentId: Int?,
        installmentNumbers: ArrayList<Int>?
    ): JsonObject {
        // Worked example: (true, 42, null, 500, null, 0, "ord1", addr, inst, [1,2]) gives
        // courseList [42], redemptionId null, currentAmount 500, couponCode null, isCouponApplied
        // 0, installmentNumbers [1,2], orderId "ord1" and paymentType "orderId". The address and
        // installment id keys depend on isValid.
        val jsonObs = JsonObject()
        // courseList is always a one-element array built by buildCourseList.
        jsonObs.add("courseList", buildCourseList(id))
        jsonObs.addProperty("redemptionId", redemptionId)
        jsonObs.addProperty("currentAmount", amount)
        jsonObs.addProperty("couponCode", couponCode)
        jsonObs.addProperty("isCouponApplied", isCouponApplied)

        // The address and installment ids are written only when isValid() holds for them. When it
        // does not, the key is absent, unlike the first properties, which are stored even as null.
        if (addressId.isValid())
            jsonObs.addProperty("deliveryAddressId", addressId)

        if (installmentId.isValid())
            jsonObs.addProperty("installmentId", installmentId)

        // installmentNumbers is checked independently of installmentId: a non-null list is sent
        // even when the id is left out, and an empty list gives an empty array.
        if (installmentNumbers != null) {
            val installmentArray = JsonArray()
            for (number in installmentNumbers)
                installmentArray.add(number)
            jsonObs.add("installmentNumbers", installmentArray)
        }

        // Only the purchase body carries orderId and the literal paymentType "orderId".
        // createOrder passes false with a null order id, so its body has neither key.
        if (isPurchase) {
            jsonObs.addProperty("orderId", orderId)
            jsonObs.addProperty("paymentType", "orderId")
        }

        return jsonObs
    }

    /**
     * Handles failures of subscribeCourse. Unlike the other error handlers here, it has no 406
     * check, so every failure goes to handleError. All eleven arguments are saved, so the
     * API_PURCHASE_COURSE branch of retryApiCall can call subscribeCourse again with them.
     */
    private fun onPurchaseCourseError(orderId: String, transactionId: String, amount: Long,
                                      setAsDefault: Boolean, selectedState: String, selectedStateKey: String?,
                                      isCouponApplied: Int, redemptionId: String?, couponCode: String?,
                                      installmentId: Int?, installmentNumbers: ArrayList<Int>?, throwable: Throwable) {
        if (!isViewAttached) return

        // Hides loading, which pairs with the showLoading that subscribeCourse calls before its
        // request.
        view.hideLoading()

        val bundle = Bundle().apply {
            putString("PARAM_ORDER_ID", orderId)
            putString("PARAM_TRANSACTION_ID", transactionId)
            putLong("PARAM_AMOUNT", amount)
            putBoolean("PARAM_SET_DEF", setAsDefault)
            putString("PARAM_SELECTED_STATE_NAME", selectedState)
            putString("PARAM_SELECTED_STATE_KEY", selectedStateKey)
            putInt("PARAM_IS_COUPON_APPLIED", isCouponApplied)
            putString("PARAM_REDEMPTION_ID", redemptionId)
            putString("PARAM_COUPON_CODE", couponCode)
            // installmentId is nullable, so it is stored as a Serializable boxed Int or null.
            // retryApiCall casts it back with as Int?.
            putSerializable("PARAM_INSTALLMENT_ID", installmentId)
            putIntegerArrayList("PARAM_INSTALLMENT_NUMBERS", installmentNumbers)
        }

        handleError(throwable as? RetrofitException, bundle, "API_PURCHASE_COURSE")
    }

    /**
     * Wraps one course id in a JSON array, so 42 gives [42].
     */
    fun buildCourseList(id: Int): JsonArray {
        val courseIds = JsonArray()
        courseIds.add(id)
        return courseIds
    }

    @SuppressLint("CheckResult")
    override fun deleteCourse(courseId: Int) {
        if (!isViewAttached) return

        // On error, the course id is kept for the API_DEL_COURSE retry.
        view.showLoading()
        compositeDisposable.add(dataManager.deleteCourse(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onDeleteCourseResponse(it) }, { onDeleteCourseError(courseId, it) }
                ))
    }

    private fun onDeleteCourseResponse(response: BaseResponseModel) {
        if (!isViewAttached) return
        // Success shows the server message and then tells the view through onCourseDeleted. No
        // page refresh follows here.
        view.hideLoading()
        view.showMessage(response.message)
        view.onCourseDeleted()
    }

    private fun onDeleteCourseError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return

        view.hideLoading()
        // HTTP 406 is not offered for retry
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.getHttpCode() == 406) {
            return
        }
        handleError(retrofitException, Bundle().apply { putInt("PARAM_COURSE_ID", courseId) }, "API_DEL_COURSE")
    }

    /**
     * Flattens the list into one JSON object, with each model's getKey() as the name and its
     * getStatus() as the value. An empty list gives {}. A repeated key keeps the last model's
     * status, because JsonObject replaces an existing member of the same name.
     */
    fun buildSharedPermParams(sharedPermissions: ArrayList<ResellPermissionModel>): JsonObject {
        val jsonObs = JsonObject()
        for (model in sharedPermissions) {
            jsonObs.addProperty(model.getKey(), model.getStatus())
        }
        return jsonObs
    }

    /**
     * Reuses buildStatusParams, so the body has the same courseId/status shape as
     * updatePublishStatus. The error path stores both values for the API_MARK_FEATURED retry.
     */
    @SuppressLint("CheckResult")
    override fun markFeatured(courseId: Int, status: Int) {
        compositeDisposable.add(dataManager.markFeatured(dataManager.accessToken,
                ParamBuilder.buildStatusParams(courseId, status))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onMarkFeaturedResponse(it) }, { onMarkFeaturedError(courseId, status, it) }))
    }

    private fun onMarkFeaturedError(courseId: Int, status: Int, throwable: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()

        // HTTP 406 is not offered for retry
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.getHttpCode() == 406) {
            return
        }

        handleError(retrofitException, Bundle().apply { putInt("PARAM_COURSE_ID", courseId)
            putInt("PARAM_STATUS", status) }, "API_MARK_FEATURED")
    }

    private fun onMarkFeaturedResponse(response: BaseResponseModel) {
        if (!isViewAttached) return
        // Success shows the message in a dialog with an okay button, then refreshes the page.
        view.hideLoading()
        view.showDialog(response.message, view.getContext().getString(R.string.okay))
        view.refreshPage()

    }

    override fun checkSurvey(context: Context, screenParam : String) {
        // Requests a survey-or-deeplink hash for the COURSE_DETAILS screen with screenParam. The
        // organization code is null when organizationDetails is null. The returned type picks the
        // path: above 0 may open a deeplink, 0 passes the survey hash to the view, and a negative
        // type does nothing.
        compositeDisposable.add(dataManager.getSurveyMonkeyHash(dataManager.accessToken, organizationDetails?.orgCode, "COURSE_DETAILS", screenParam)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(Consumer<SurveyMonkeyHash> {
                if(!isViewAttached) return@Consumer
                if(it.data!=null) {
                    // Any exception inside this block is caught and only printed, including one
                    // thrown when surveyHash is null and hits !!. Such failures never reach the
                    // error consumer.
                    try {
                        if(it.data!!.type>0) {
                            // The deeplink opens at most once while
                            // ValmeraApplication.shouldOpenDeeplink stays false. The flag is
                            // cleared before the hash check, so a type 1 hash that was already
                            // seen still uses up the chance to open a deeplink.
                            if(!ValmeraApplication.shouldOpenDeeplink) return@Consumer
                            ValmeraApplication.shouldOpenDeeplink = false
                            // Only type 1 is compared with the hash stored in slot 3. Any other
                            // positive type opens its deeplink even if the hash repeats. The new
                            // hash is then written to the same slot 3 that this line reads.
                            if(it.data!!.type == 1 && dataManager.getDeeplinkHash(3) == it.data!!.deeplinkHash) return@Consumer
                            dataManager.saveDeeplinkHash(it.data!!.deeplinkHash, 3)
                            // Uses the context passed to checkSurvey, not the view's context,
                            // together with the user type from dataManager.
                            DeeplinkHelper.openDeeplink(context, it.data!!.deeplink, dataManager.getUserType())
                        }
                        else if(it.data!!.type==0) {
                            view.onSurveyHashReceived(it.data!!.surveyHash!!)
                        }
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                }
            }, Consumer<Throwable> {
                // Errors are dropped: whether or not a view is attached, nothing is shown and no
                // retry is offered.
                if(!isViewAttached) return@Consumer
            }))
    }

    /**
     * Sends the purchase body, built with isPurchase false and with no order id or installment
     * numbers, to updateCoursePurchase. On success, onCartResponse passes the response's order id,
     * gateway order id and gateway timeout to onOrderCreated.
     */
    override fun createOrder(courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?,
                                      isCouponApplied: Int, deliveryAddressId: Int?, installmentId: Int?) {
        if (!isViewAttached) return

        view.showProgress()
        compositeDisposable.add(dataManager.updateCoursePurchase(dataManager.accessToken,
                buildPurchaseParams(false, courseId, redemptionId, amount, couponCode, isCouponApplied, null, deliveryAddressId, installmentId, null))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onCartResponse(it) },
                        {
                            onCartError(it)
                        }
                ))
    }

    private fun onCartResponse(response: CartResponseModel) {
        if (!isViewAttached) return
        view.hideProgress()
        view.onOrderCreated(response.data.orderId, response.data.gatewayOrderId, response.data.gatewayTimeout)
    }

    private fun onCartError(throwable: Throwable) {
        if (!isViewAttached) return
        view.hideProgress()
        val err = throwable as? RetrofitException
        // The error text goes through showMessage, not showError as on the signed-payload path. A
        // failure that is not a RetrofitException gives null.
        view.showMessage(err?.getErrorMessage())
    }

    /**
     * Sends a completed payment to subscribeCart. setAsDefault and selectedStateKey are not part
     * of the body. They travel into the success callback, where the state may be saved, and into
     * the error bundle used for retry.
     */
    override fun subscribeCourse(orderId: String, razorpayTransactionId: String, amount: Long,
                                 setAsDefault: Boolean, selectedState: String,
                                 selectedStateKey: String?, isCouponApplied: Int, redemptionId: String?,
                                 couponCode: String?, installmentId: Int?, installmentNumbers: ArrayList<Int>?) {
        view.showLoading()
        compositeDisposable.add(dataManager.subscribeCart(dataManager.accessToken,
                buildSubscribeCartParams(orderId, razorpayTransactionId, amount, selectedState, isCouponApplied, redemptionId, couponCode, installmentId, installmentNumbers))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onSubscribeCartResponse(setAsDefault, selectedStateKey, selectedState, it) },
                        { onPurchaseCourseError(orderId, razorpayTransactionId, amount, setAsDefault, selectedState,
                                selectedStateKey, isCouponApplied, redemptionId, couponCode, installmentId, installmentNumbers, it) }
                ))
    }

    /**
     * Worked example: ("o1", "t1", 500, "S", 1, null, "C", null, null) gives orderId "o1",
     * paymentTransactionId "t1", totalAmount 500, state "S", isCouponApplied 1, redemptionId null
     * and couponCode "C", with no installment keys.
     */
    fun buildSubscribeCartParams(orderId: String, paymentTxnId: String, amount: Long, selectedState: String,
                                 couponApplied: Int, redemptionId: String?, couponCode: String?,
                                 installmentId: Int?,
                                 installmentNumbers: ArrayList<Int>?): JsonObject {
        val jsonObs = JsonObject()
        jsonObs.addProperty("orderId", orderId)
        jsonObs.addProperty("paymentTransactionId", paymentTxnId)
        jsonObs.addProperty("totalAmount", amount)
        jsonObs.addProperty("state", selectedState)
        jsonObs.addProperty("isCouponApplied", couponApplied)
        jsonObs.addProperty("redemptionId", redemptionId)
        jsonObs.addProperty("couponCode", couponCode)
        // Installment data is all-or-nothing here: if either the id or the list is null, neither
        // key is sent. buildPurchaseParams, by contrast, checks each one on its own.
        if (installmentId != null && installmentNumbers != null) {
            jsonObs.addProperty("installmentId", installmentId)
            val installmentArray = JsonArray()
            for (num in installmentNumbers) {
                installmentArray.add(num)
            }
            jsonObs.add("installmentNumbers", installmentArray)
        }
        return jsonObs
    }

    private fun onSubscribeCartResponse(setAsDefault: Boolean, selectedStateKey: String?, selectedState: String,
                                        subscribeCartResponseModel: SubscribeCartResponseModel) {
        if (!isViewAttached) return

        view.hideLoading()
        // The state is saved whenever setAsDefault is true, before and regardless of which branch
        // follows.
        if (setAsDefault)
            dataManager.saveSelectedState(selectedStateKey, selectedState)

        val dataModel = subscribeCartResponseModel.subscribeCartDataModel
        // The course counts as purchased only when isTrue rejects showMessage. Otherwise only the
        // message text is shown.
        if (isTrue(dataModel?.showMessage)) {
            view.showMessage(dataModel?.messageText)
        } else {
            view.onCoursePurchased()
        }
    }

    @SuppressLint("CheckResult")
    override fun updateSharedPermissions(courseId: Int, sharedPermissions: ArrayList<ResellPermissionModel>) {
        if (!isViewAttached) return

        view.showLoading()

        // The body comes from buildSharedPermParams. The original list is kept for the error
        // bundle so a retry sends the same permissions.
        compositeDisposable.add(dataManager.updateSharedPermissions(dataManager.accessToken, courseId,
                buildSharedPermParams(sharedPermissions))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onSharedPermResponse(it) },
                        { onSharedPermError(courseId, sharedPermissions, it) }
                ))
    }

    private fun onSharedPermError(courseId: Int, sharedPermissions: ArrayList<ResellPermissionModel>,
                                  throwable: Throwable) {
        if (!isViewAttached) return

        view.hideLoading()

        // HTTP 406 is not offered for retry
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.getHttpCode() == 406) {
            return
        }

        // The permission list is stored as a parcelable list under PARAM_SHARED_PERM, which the
        // API_UPDATE_SHARED_PERM retry branch reads back.
        handleError(retrofitException, Bundle().apply { putInt("PARAM_COURSE_ID", courseId)
            putParcelableArrayList("PARAM_SHARED_PERM", sharedPermissions) }, "API_UPDATE_SHARED_PERM")
    }

    private fun onSharedPermResponse(response: BaseResponseModel) {
        if(!isViewAttached) return
        view.hideLoading()
        view.showMessage(response.message)
        // After showing the message, the page is refreshed so it reflects the saved permissions.
        view.refreshPage()
    }

    @SuppressLint("CheckResult")
    override fun setActiveInstallment(courseId: Int, activeInstallmentId: Int) {
        if (!isViewAttached) return
        view.showLoading()
        // The body comes from buildInstallmentParams, so course 5 with installment 3 gives
        // {"courseId":5,"activeInstallmentId":3}.
        compositeDisposable.add(dataManager.setActiveInstallment(dataManager.accessToken,
                ParamBuilder.buildInstallmentParams(courseId, activeInstallmentId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                        { onActiveInstallmentResponse(it) }, { onActiveInstallmentError(courseId, activeInstallmentId, it) }
                ))
    }

    private fun onActiveInstallmentError(courseId: Int, activeInstallmentId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()

        // HTTP 406 is not offered for retry
        val retrofitException = throwable as? RetrofitException
        if (retrofitException?.getHttpCode() == 406) {
            return
        }

        handleError(retrofitException, Bundle().apply { putInt("PARAM_COURSE_ID", courseId)
            putInt("PARAM_ACTIVE_INSTALLMENT_ID", activeInstallmentId) }, "API_SET_ACTIVE_INSTALLMENT")
    }

    private fun onActiveInstallmentResponse(response: BaseResponseModel) {
        if (!isViewAttached) return
        // Success shows no message. It only hides loading and refreshes the page.
        view.hideLoading()
        view.refreshPage()
    }

    override fun retryApiCall(bundle: Bundle?, errCode: String?) {
        // Replays a failed call from the Bundle and code given to handleError, and each branch
        // reads the keys its error handler wrote. A null bundle or code, or a code with no branch,
        // does nothing.
        if (bundle == null || errCode == null) return
        // Missing int, long and boolean keys read as 0 or false, so a retry from an incomplete
        // bundle sends those defaults.
        when (errCode) {
            "API_GET_BATCH_TAB" -> fetchBatchTab(bundle.getInt("PARAM_COURSE_ID"))
            "API_SET_ACTIVE_INSTALLMENT" -> setActiveInstallment(bundle.getInt("PARAM_COURSE_ID"), bundle.getInt("PARAM_ACTIVE_INSTALLMENT_ID"))
            "API_GET_BATCH_TAB_ORDER" -> {
                val batchCode = bundle.getString("PARAM_BATCH_CODE", "")
                fetchBatchTabsOrder(batchCode)
            }
            "API_PURCHASE_COURSE" -> {
                // API_PURCHASE_COURSE replays subscribeCourse, not purchaseCourse, because only
                // onPurchaseCourseError writes this code. getString with a default returns that
                // default when the key is missing or holds null.
                val orderId = bundle.getString("PARAM_ORDER_ID", "")
                val transactionId = bundle.getString("PARAM_TRANSACTION_ID", "")
                val amount = bundle.getLong("PARAM_AMOUNT")
                val setAsDefault = bundle.getBoolean("PARAM_SET_DEF")
                val selectedState = bundle.getString("PARAM_SELECTED_STATE_NAME", "")
                val selectedStateKey = bundle.getString("PARAM_SELECTED_STATE_KEY")
                val isCouponApplied = bundle.getInt("PARAM_IS_COUPON_APPLIED")
                val redemptionId = bundle.getString("PARAM_REDEMPTION_ID")
                val couponCode = bundle.getString("PARAM_COUPON_CODE")
                subscribeCourse(orderId, transactionId, amount, setAsDefault, selectedState, selectedStateKey, isCouponApplied, redemptionId, couponCode,
                        bundle.getSerializable("PARAM_INSTALLMENT_ID") as Int?, bundle.getIntegerArrayList("PARAM_INSTALLMENT_NUMBERS"))
            }
            "API_DEL_COURSE" -> {
                val courseId = bundle.getInt("PARAM_COURSE_ID")
                deleteCourse(courseId)
            }
            "API_UPDATE_SHARED_PERM" -> {
                val courseId = bundle.getInt("PARAM_COURSE_ID")
                // getParcelableArrayList returns null when the key is missing, and the !! on the
                // next line then throws.
                val sharedPermissions = bundle.getParcelableArrayList<ResellPermissionModel>("PARAM_SHARED_PERM")
                updateSharedPermissions(courseId, sharedPermissions!!)
            }
            "API_UPDATE_COURSE_STATUS" -> {
                val courseId = bundle.getInt("PARAM_COURSE_ID")
                val status = bundle.getInt("PARAM_STATUS")
                updatePublishStatus(courseId, status)
            }
            "API_MARK_FEATURED" -> {
                val courseId = bundle.getInt("PARAM_COURSE_ID")
                val status = bundle.getInt("PARAM_STATUS")
                markFeatured(courseId, status)
            }
        }
    }

    /**
     * A named companion, so callers can write ParamBuilder.buildStatusParams. Each builder returns
     * a new two-property object on every call.
     */
    companion object ParamBuilder {
        fun buildInstallmentParams(courseId: Int, activeInstallmentId: Int): JsonObject {
            return JsonObject().apply {
                addProperty("courseId", courseId)
                addProperty("activeInstallmentId", activeInstallmentId)
            }
        }
        /**
         * Shared by updatePublishStatus and markFeatured, and therefore by their retries too.
         */
        fun buildStatusParams(courseId: Int, status: Int): JsonObject {
            return JsonObject().apply {
                addProperty("courseId", courseId)
                addProperty("status", status)
            }
        }
    }
}
