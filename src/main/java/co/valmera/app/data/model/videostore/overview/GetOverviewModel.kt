/*
 * Models the course overview JSON as nested nullable classes. data holds an OverViewModel, whose
 * overViewCourseModel holds a CourseModel with details, price, metadata, installments, share links
 * and states. Readers reach the course as overviewModel?.overViewCourseModel and check for null at
 * each step.
 */
package co.valmera.app.data.model.videostore.overview

import java.util.ArrayList

/**
 * A course's overview as the server sends it: details, price, the viewer's rights on it
 * (metadata), share links, states for the invoice and the installment plan.
 */
class GetOverviewModel {
    var data: OverViewModel? = null

    /**
     * Returns data itself, so setting data changes what this returns.
     */
    val overviewModel: OverViewModel?
        get() = data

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
        var createdBy: CreatedBy? = null
        var socialLinks: SocialLinks? = null
        var courseListUrl: String? = null
    }

    class Details {
        var name: String? = null
        var thumbnail: String? = null
    }

    class CreatedBy {
        var sharedPermissions: ArrayList<ResellPermissionModel>? = null
    }

    class PriceDetails {
        var isPreview: Int? = null
        var coursePrice: Long? = null
        /**
         * Non-null and 0 by default, unlike coursePrice, so a missing key reads as 0 and needs no
         * null check.
         */
        var totalPayableAmount: Long = 0
    }

    /**
     * hasCoupon, hasViewed, isPublished and isFeatured default to 0, while the other flags default
     * to null. A missing key therefore reads differently for the two groups.
     */
    class MetaData {
        var id: Int = 0
        var price: Float? = null
        var hasCoupon: Int = 0
        var hasViewed: Int = 0
        var isRecommendedCourseAvailable: Int? = null
        var isOwn: Int? = null
        var isReselling: Int? = null
        var isPurchased: Int? = null
        var isPublished: Int = 0
        var isFeatured: Int = 0
        var isMoreOptionEnabled: Int? = null
        var canEditCourse: Int? = null
        var canEditPermissions: Int? = null
        var canPublishCourse: Int? = null
        var canDeleteCourse: Int? = null
        var canMarkAsFeatured: Int? = null
        var toShowShareObjects: Int? = null
        var singlePaymentLink: String? = null
        var tncUrl: String? = null
    }

    class SocialLinks {
        var copyUrl: String? = null
        var moreAppsText: String? = null
        var links: ArrayList<Links>? = null
    }

    class Links {
        var type: String? = null
        var appName: String? = null
        var shareUrl: String? = null
        var shareText: String? = null
    }

    class Installments {
        var installmentAlertState: Int? = null
        var installmentAlert: InstallmentAlert? = null
        var purchasedViaInstallment: Int? = null
        var installmentId: Int? = null
        var activeInstallmentId: Int? = null
        var paidInstallmentSummary: PaidInstallmentSummary? = null
    }

    class InstallmentAlert {
        var heading: String? = null
        var text: String? = null
        var amount: Long = 0
    }

    class PaidInstallmentSummary {
        var installmentNumbers: ArrayList<Int>? = null
        var successfulPaymentInfo: SuccessfulPaymentInfo? = null
    }

    class SuccessfulPaymentInfo {
        var heading: String? = null
        var subText: String? = null
        var button_text: String? = null
    }

    class UserShipmentAddress {
        var deliveryAddressId: Int? = null
    }

    class States {
        /**
         * Non-null and empty by default, so a state without a name reads as "".
         */
        var name: String = ""
        var key: String? = null
    }
}
