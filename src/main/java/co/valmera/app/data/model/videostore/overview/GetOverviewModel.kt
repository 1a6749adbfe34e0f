package co.valmera.app.data.model.videostore.overview

import java.util.ArrayList

/**
 * A course's overview as the server sends it: details, price, metadata, states, installments.
 */
class GetOverviewModel {
    var data: OverViewModel? = null

    class OverViewModel {
        var overViewCourseModel: CourseModel? = null
    }

    class CourseModel {
        var details: Details? = null
        var states: ArrayList<States>? = null
        var priceDetails: PriceDetails? = null
        var metadata: MetaData? = null
        var installments: Installments? = null
        var userShipmentAddress: UserShipmentAddress? = null
    }

    class Details {
        var name: String? = null
    }

    class PriceDetails {
        var isPreview: Int? = null
        var totalPayableAmount: Long = 0
    }

    class MetaData {
        var isRecommendedCourseAvailable: Int? = null
        var isOwn: Int? = null
        var isReselling: Int? = null
        var isPurchased: Int? = null
        var price: Float? = null
    }

    class Installments {
        var installmentAlertState: Int? = null
        var installmentAlert: InstallmentAlert? = null
        var purchasedViaInstallment: Int? = null
        var installmentId: Int? = null
        var paidInstallmentSummary: PaidInstallmentSummary? = null
    }

    class InstallmentAlert {
        var text: String? = null
        var amount: Long = 0
    }

    class PaidInstallmentSummary {
        var installmentNumbers: ArrayList<Int>? = null
    }

    class UserShipmentAddress {
        var deliveryAddressId: Int? = null
    }

    class States {
        var name: String? = null
        var key: String? = null
    }
}
