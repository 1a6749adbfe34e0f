/*
 * Declares what the course content screen needs from its presenter. It covers loading the overview
 * and coupons, the user's role and details, event logging, and the payment steps: order creation,
 * payment initiation and subscription.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.base.MvpPresenter
import java.util.ArrayList

/** The content screen's calls: overview, coupons, orders, payment and subscription. */
interface ContentPresenter<V : ContentView> : MvpPresenter<V> {
    fun fetchCourseOverview(courseId: Int, refresh: Boolean)
    fun fetchCourseCoupons(courseId: Int)
    fun isStudent(): Boolean
    fun isTutor(): Boolean
    fun getOrganizationDetails(): OrganizationDetails?
    fun getUserDetails(): UserBaseModel
    fun logCourseEvent(eventId: String, courseId: Int, purchased: Int, source: String?, label: String?, value: String?, razorpayId: String?, extra: String?)
    /**
     * In the implementation, createOrder is createInstallmentOrder with no installment id.
     */
    fun createOrder(courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, deliveryAddressId: Int?)
    fun createInstallmentOrder(courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, deliveryAddressId: Int?, installmentId: Int?)
    /**
     * installmentId is required here, but it is optional when creating an order or subscribing.
     */
    fun initiatePayment(courseId: Int, redemptionId: String?, amount: Long, couponCode: String?, couponApplied: Int, orderId: String?, deliveryAddressId: Int?, installmentId: Int, installmentNumbers: ArrayList<Int>?)
    /**
     * paymentId and the gateway payment id are separate values, and both are sent when
     * subscribing.
     */
    fun subscribeCourse(paymentId: String, razorpayId: String, amount: Long, isDefaultState: Boolean, stateName: String?, stateKey: String?, couponApplied: Int, redemptionId: String?, couponCode: String?, paidInstallmentNumbers: ArrayList<Int>?, installmentId: Int?)
}
