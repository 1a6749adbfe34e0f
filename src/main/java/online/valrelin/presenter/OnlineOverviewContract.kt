/*
 * Declares the presenter calls of the course detail screen, bound to a view type extending
 * OnlineOverviewView, and gives default bodies for a few. The defaults reach state only through
 * getDataManager and getOrganizationDetails, which implementers supply. shouldShowSurvey always
 * answers true, whatever the hash.
 */
package online.valrelin.presenter

import android.content.Context
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.app.data.tracking.AnalyticsTracker
import co.valmera.app.ui.base.MvpPresenter

/**
 * What the course detail screen asks of its presenter.
 */
interface OnlineOverviewContract<V : OnlineOverviewView> : MvpPresenter<V> {

    fun updatePublishStatus(courseId: Int, status: Int)

    fun markFeatured(courseId: Int, status: Int)

    fun deleteCourse(courseId: Int)

    fun fetchBatchTab(courseId: Int)

    fun checkSurvey(context: Context, screenParam: String)

    /**
     * installmentId defaults to null here and in subscribeCourse, where installmentNumbers does
     * too; purchaseCourse gives callers no defaults.
     */
    fun createOrder(courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?, isCouponApplied: Int,
                    deliveryAddressId: Int?, installmentId: Int? = null)

    fun purchaseCourse(courseId: Int, redemptionId: String?, amount: Long?, couponCode: String?, isCouponApplied: Int,
                       orderId: String?, deliveryAddressId: Int?, installmentId: Int?, installmentNumbers: ArrayList<Int>?)

    fun subscribeCourse(orderId: String, razorpayTransactionId: String, amount: Long, setAsDefault: Boolean, selectedState: String,
                        selectedStateKey: String?, isCouponApplied: Int, redemptionId: String?, couponCode: String?,
                        installmentId: Int? = null, installmentNumbers: ArrayList<Int>? = null)

    fun updateSharedPermissions(courseId: Int, sharedPermissions: ArrayList<ResellPermissionModel>)

    fun setActiveInstallment(courseId: Int, activeInstallmentId: Int)

    fun isTutor(): Boolean

    fun isStudent(): Boolean

    fun getDataManager(): DataManager

    fun getOrganizationDetails(): OrganizationDetails?

    fun getOrgDetails(): OrganizationDetails? = getOrganizationDetails()

    /**
     * Both reads go to the data manager on every call, so they reflect its current user and
     * premium flag.
     */
    fun getCurrentUser(): UserBaseModel = getDataManager().currentUser

    fun isTutorPremium(): Boolean = getDataManager().isTutorPremium

    fun shouldShowSurvey(hash: String): Boolean = true

    /** A step of the purchase funnel, recorded with the analytics events. */
    fun logFunnelEvent(eventId: String, courseId: Int, purchaseStatus: Int?, batchId: Int?, p5: Any?, p6: Any?,
                       paymentId: String?, lastAction: String?) {
        // Only eventId, courseId and paymentId reach the record, under ACTION, courseId and
        // paymentId; a null paymentId is recorded as the string "null" through toString.
        AnalyticsTracker.record(hashMapOf("ACTION" to eventId, "courseId" to courseId, "paymentId" to paymentId.toString()))
    }

    /**
     * Presenter adds no members; it re-exposes this contract under a nested name with the same
     * view bound.
     */
    interface Presenter<V : OnlineOverviewView> : OnlineOverviewContract<V>
}
