package co.valmera.app.data.model.videostore.overview

/**
 * A course's price with the coupon claimed on it, or a page of its coupons.
 */
class CourseCouponsModel {
    val errors: List<GraphQLError>? = null
    var data: Data? = null

    class Data {
        var price: Long? = null
        var discount: Long? = null
        var payableAmount: Long? = null
        var claimedCoupon: Coupon? = null
        var couponsList: List<Coupon>? = null
        var totalCount: Int? = null
    }

    class Coupon {
        var id: Int? = null
        var code: String? = null
        var name: String? = null
        var amount: Long? = null
        var redeemId: String? = null
    }
}
