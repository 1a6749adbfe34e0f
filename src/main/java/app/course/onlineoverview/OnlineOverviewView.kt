/*
 * Callbacks through which the overview presenter shows the bundle, coupons, states and purchase or
 * subscription results; loading and messages come from BaseView.
 */
package app.course.onlineoverview

import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseView

interface OnlineOverviewView : BaseView {
    /**
     * Gets null when the coupon response itself was null.
     */
    fun showCoupons(response: CourseCouponsModel?)
    fun showBundle(response: BaseBundleModel)
    fun showEmptyBundle()
    fun showOverviewStates(getOverviewModel: GetOverviewModel.States)
    fun showPurchaseSuccess(orderId: String?, status: String)
    fun showSubscribeSuccess()
}
