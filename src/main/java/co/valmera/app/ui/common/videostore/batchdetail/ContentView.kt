/*
 * Callbacks driven by the content presenter. They deliver the overview together with the state to
 * show (never null, possibly empty), the coupons, the order ids, and the signed payment payload or
 * failure text. finishWithResult runs once a subscription is saved.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.ui.base.BaseView

/** What [ContentPresenter] tells the content screen. */
interface ContentView : BaseView {
    fun onOverviewFetched(overviewModel: OverViewModel?, state: States)
    fun setCouponDetails(couponsModel: CourseCouponsModel?)
    fun onOrderCreated(orderId: String?, gatewayOrderId: String?, timeout: Int?)
    fun onPaymentPayloadReceived(juspayPayLoad: SignedPayloadData?)
    fun onPaymentInitFailed(text: String)
    fun onTrackEvent(eventName: String, status: Boolean)
    fun isDefaultStateSet(): Boolean
    fun getSelectedState(): States
    fun finishWithResult()
}
