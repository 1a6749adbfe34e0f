package co.valmera.app.data.model.videostore.overview

/**
 * The coupon that gives a student the largest discount on a course.
 */
class CourseMaxDiscountCouponModel {
    var data: Data? = null

    class Data {
        var optimumCoupon: OptimumCoupon? = null
    }

    class OptimumCoupon {
        var coupon: CourseCouponsModel.Coupon? = null
        var maxDiscount: Long? = null
        var hasCoupon: Boolean? = null
    }
}
