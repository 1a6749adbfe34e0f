/*
 * Holds an id under data, or a list of CourseCouponsModel.Error.
 */
package co.valmera.app.data.model.videostore.overview

class CourseCouponApplyModel {
    val errors: List<CourseCouponsModel.Error>? = null
    var data: Data? = null

    class Data {
        var id: String? = null
    }
}
