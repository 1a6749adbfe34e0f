package co.valmera.app.data.model.videostore.overview

/**
 * The coupon the server applies to a course: its code (label text) and redemption id.
 */
class CourseCouponsModel {
    var data: Data? = null

    class Data {
        var label: Label? = null
    }

    class Label {
        var text: String? = null
        var redeemId: String? = null
    }
}
