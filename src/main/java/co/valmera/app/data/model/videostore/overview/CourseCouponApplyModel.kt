package co.valmera.app.data.model.videostore.overview

class CourseCouponApplyModel {
    val errors: List<GraphQLError>? = null
    var data: Data? = null

    class Data {
        var id: String? = null
    }
}
