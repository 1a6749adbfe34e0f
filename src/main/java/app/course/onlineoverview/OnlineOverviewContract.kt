/*
 * Calls the bundle screen makes: fetch a bundle and its coupons, add the chosen course ids to the
 * cart with any coupon, verify a Razorpay payment for the order, and list the states.
 */
package app.course.onlineoverview

import co.valmera.app.ui.base.MvpPresenter

/**
 * What the bundle recommendation screen asks of its presenter.
 */
interface OnlineOverviewContract<V : OnlineOverviewView> : MvpPresenter<V> {
    fun fetchBundle(courseId: String?)
    fun fetchCoupons(courseId: String, courseIds: HashSet<Int?>?)
    fun addToCart(courseIds: HashSet<Int?>, orderId: String?, redemptionId: String?, currentAmount: Long?, couponCode: String?, isCouponApplied: Int)
    fun verifyPayment(orderId: String?, razorpayTransactionId: String, totalAmount: Long, state: String?, isCouponApplied: Int, redemptionId: String?, couponCode: String?)
    fun showStates()
}
