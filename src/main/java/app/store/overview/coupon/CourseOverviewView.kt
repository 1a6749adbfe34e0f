/*
 * The presenter's callbacks into the course overview tab. These cover errors, the overview and its
 * state, the course price, coupon lists and coupon changes, related course lists, upcoming live
 * classes, a fetched live session, and status or library updates.
 */
package app.store.overview.coupon

import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.ui.base.BaseView

/**
 * The course overview tab as its presenter sees it.
 */
interface CourseOverviewView : BaseView {
    fun showError(message: String)
    fun showNotAcceptableError(message: String?)
    fun showOverview(overview: GetOverviewModel.OverViewModel?, state: GetOverviewModel.States?)
    fun showCoursePrice(response: CourseCouponsModel?)
    fun onCouponApplied(code: String, redeemId: String?)
    fun onCouponRemoved(code: String, redeemId: String?)
    /**
     * reset tells the tab whether this page of coupons starts the list again.
     */
    fun showCoupons(reset: Boolean, response: CourseCouponsModel?)
    fun showMaxDiscountCoupon(response: CourseMaxDiscountCouponModel?)
    fun showCourseList(id: Int, courses: List<CourseListModel.Course>?)
    /**
     * reset tells the tab whether these live classes start the list again.
     */
    fun showUpcomingLives(reset: Boolean, lives: List<UpcomingListResponseModel.UpcomingLiveModel>)
    /**
     * scd is handed back exactly as fetchAgoraSession received it as sessionScd.
     */
    fun onLiveSessionReceived(session: CreateLiveSessionResponseModel.Data, scd: Boolean)
    fun onLikeStatusUpdated(status: Int?)
    fun onCourseAddedToLibrary()
}
