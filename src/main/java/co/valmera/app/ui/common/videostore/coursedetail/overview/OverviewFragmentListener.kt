package co.valmera.app.ui.common.videostore.coursedetail.overview

import co.valmera.app.data.model.videostore.overview.GetOverviewModel

/**
 * The course detail screen as its overview tab sees it: the tab reports the overview, price,
 * coupon and state to it and asks it to buy, share and refresh.
 */
interface OverviewFragmentListener {
    fun onOverviewFetched(inputMeta: GetOverviewModel.MetaData, inputOverviewModel: GetOverviewModel.OverViewModel)
    fun updateAmount(amount: Long)
    fun getCourseAmount(): Long?
    fun onCouponApplied(couponApplied: Int, couponCode: String?)
    fun updateRedemptionId(redemptionId: String?)
    fun updateSelectedState(states: GetOverviewModel.States?)
    fun updateInstallmentId(installmentId: Int?)
    fun updateShowRecommendBundle(showRecommendBundle: Boolean)
    fun updateInstallmentAlertEnabled(keepInstallmentAlertPeristent: Boolean)
    fun isInstallmentAlertPending(): Boolean
    fun showInstallmentAlert()
    fun showStatePicker()
    fun checkStateAndProceed()
    fun logCourseEvent(eventName: String, couponUsed: Boolean)
    fun setToolbarTitle(navTitle: String?)
    fun showShareLinks(links: GetOverviewModel.SocialLinks?)
    fun showPublishDialog()
    fun openEditCourse()
    fun openContentTab()
    fun reloadCourse()
    fun refreshOverviewIfNeeded()
    fun startRefreshing()
    fun stopRefreshing()
    fun onCoursePurchased()
}
