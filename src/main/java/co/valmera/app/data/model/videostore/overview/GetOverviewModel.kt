package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

/**
 * A course's overview as the detail screen shows it: details, price, the viewer's rights on it
 * (metadata), share links, states for the invoice and the installment plan.
 */
class GetOverviewModel {
    @SerializedName("data")
    var overviewModel: OverViewModel? = null

    class OverViewModel {
        @SerializedName("course")
        var overViewCourseModel: OverViewCourseModel? = null
    }

    class OverViewCourseModel {
        var details: Details? = null
        var metadata: MetaData? = null
        var createdBy: CreatedBy? = null
        var priceDetails: PriceDetails? = null
        var socialLinks: SocialLinks? = null
        var states: ArrayList<States>? = null
        var installments: Installments? = null
        var courseListUrl: String? = null
    }

    class Details {
        var name: String? = null
        var thumbnail: String? = null
    }

    class CreatedBy {
        var sharedPermissions: ArrayList<ResellPermissionModel>? = null
    }

    class MetaData {
        var id: Int = 0
        var price: Long? = null
        var hasCoupon: Int = 0
        var hasViewed: Int = 0
        var isPurchased: Int? = null
        var isPublished: Int = 0
        var isFeatured: Int = 0
        var isOwn: Int? = null
        var isReselling: Int? = null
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

    class PriceDetails {
        var coursePrice: Long? = null
        var totalPayableAmount: Long = 0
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

    class States {
        var key: String? = null
        var name: String = ""
    }

    class Installments {
        var installmentId: Int? = null
        var activeInstallmentId: Int? = null
        var purchasedViaInstallment: Int? = null
        var installmentAlertState: Int? = null
        var installmentAlert: InstallmentAlert? = null
        var paidInstallmentSummary: PaidInstallmentSummary? = null
    }

    class InstallmentAlert {
        var heading: String? = null
        var message: String? = null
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
}
