/*
 * The calls the course overview tab makes on its presenter: load the overview, prices and coupons;
 * apply, remove or choose the best coupon; load related course lists and upcoming live classes;
 * change status or library membership; and fetch a live session. The loading flag, hasMoreItems
 * and the item operations expose state the tab reads and sets.
 */
package app.store.overview.coupon

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.MvpPresenter

/**
 * What the course overview tab asks of its presenter.
 */
interface CourseOverviewPresenterContract<V : CourseOverviewView> : MvpPresenter<V> {
    /**
     * version is optional and defaults to null.
     */
    fun loadOverview(courseId: Int, refresh: Boolean, version: Int? = null)
    fun loadCoupons(courseId: Int)
    fun applyCoupon(code: String, courseId: Int, redeemId: String?)
    fun removeCoupon(code: String, redeemId: String)
    fun loadCourseCoupons(resetPage: Boolean, courseId: Int)
    fun loadOptimumCoupon(courseId: Int)
    fun loadCourseList(id: Int, url: String)
    fun loadUpcomingLives(reset: Boolean, courseId: Int, showLive: Boolean?)
    fun updateCourseStatus(courseId: Int, status: Int)
    fun addCourseToLibrary(courseId: Int)
    fun fetchAgoraSession(sessionId: Int, sessionScd: Boolean)
    fun isStudent(): Boolean
    fun isLoading(): Boolean
    fun setLoading(value: Boolean)
    fun hasMoreItems(): Boolean
    fun addContent(contentBaseModel: ContentBaseModel, order: Int)
    fun removeItem(id: String)
    fun indexOfItem(id: String): Int
}
