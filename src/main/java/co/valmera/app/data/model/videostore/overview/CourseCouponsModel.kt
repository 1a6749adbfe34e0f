package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

/**
 * Prices of the chosen courses and the coupon claimed for them (GraphQL answer), or its errors.
 */
class CourseCouponsModel(val data: Data?, val errors: List<Error>?) {
    class Error(val message: String?)

    class Data(
        val coursePrice: List<CoursePrice>?,
        val label: Label?,
        @SerializedName("coupons") val couponsList: List<CouponItem>?
    )

    class CoursePrice(val id: Int?, val name: String?, val price: Long?)

    class Label(val text: String?, val payableAmount: Long?, val redeemId: String?)

    class CouponItem(val coupon: Coupon?)

    class Coupon(val code: String?, val amount: Long?)
}
