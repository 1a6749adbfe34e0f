/*
 * Drives the course overview tab through an injected presenter. setUp injects and attaches the
 * presenter and wires each button to a presenter call. The presenter answers through the
 * CourseOverviewView callbacks here. These update text views and pass price, coupon, state and
 * metadata on to the host activity as OverviewFragmentListener. A loaded overview fans out into
 * coupon, best-coupon, course-coupon and course-list loads. The redeem id, claimed code, coupon
 * codes, lives and like status are kept in fields between callbacks.
 */
package co.valmera.app.ui.common.videostore.coursedetail.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.store.overview.coupon.CourseOverviewPresenterContract
import app.store.overview.coupon.CourseOverviewView
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.utils.ArrayUtils
import co.valmera.app.utils.CurrencyUtils
import co.valmera.yasir.R
import javax.inject.Inject

/**
 * The overview tab of the course detail screen: price and coupons, lives, like and library, and
 * the buy button. What it loads reaches the screen through [OverviewFragmentListener].
 */
class OverviewFragment : BaseFragment(), CourseOverviewView {

    /**
     * Set only in setUp, so it must not be used before that.
     */
    @Inject
    lateinit var presenter: CourseOverviewPresenterContract<CourseOverviewView>

    /**
     * Read on each use. The activity must implement OverviewFragmentListener or this cast throws.
     */
    private val listener: OverviewFragmentListener
        get() = requireActivity() as OverviewFragmentListener
    private val courseId: Int
        get() = requireArguments().getInt(ARG_COURSE_ID)
    /**
     * Set as soon as a load starts, so isDataLoaded reports true while the first request is still
     * in flight. showOverview sets it again after a refresh.
     */
    private var loaded = false
    private var overview: GetOverviewModel.OverViewModel? = null
    private var claimedCode: String? = null
    /**
     * Redeem id of the applied coupon. Null means none is applied, which makes the remove button
     * do nothing and reports couponApplied 0.
     */
    private var redeemId: String? = null
    private val coupons = mutableListOf<String?>()
    private val lives = mutableListOf<UpcomingListResponseModel.UpcomingLiveModel>()
    /**
     * 1 when liked and 0 otherwise. The like button sends 1 - liked, so 0 sends 1 and 1 sends 0.
     */
    private var liked = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_course_overview, container, false)

    override fun setUp(view: View) {
        // Injection and attach must come first, because the click handlers and
        // refreshOverviewIfNeeded below may reach the presenter.
        getFragmentComponent().inject(this)
        presenter.attachView(this)
        click(R.id.btn_buy) { listener.checkStateAndProceed() }
        // Sends the current redeem id, which is null when no coupon is applied.
        click(R.id.btn_apply_coupon) { presenter.applyCoupon(text(R.id.et_coupon), courseId, redeemId) }
        click(R.id.btn_remove_coupon) { redeemId?.let { presenter.removeCoupon(claimedCode.orEmpty(), it) } }
        // Asks for more coupons only when the presenter reports more items and is not already
        // loading. showCoupons clears that loading flag.
        click(R.id.btn_more_coupons) { if (presenter.hasMoreItems() && !presenter.isLoading()) presenter.loadCourseCoupons(false, courseId) }
        // The first argument is true only while no lives are held yet.
        click(R.id.btn_lives) { presenter.loadUpcomingLives(lives.isEmpty(), courseId, true) }
        // Joins only the first listed live. Nothing happens before lives have loaded.
        click(R.id.btn_join_live) { lives.firstOrNull()?.id?.let { presenter.fetchAgoraSession(it, false) } }
        click(R.id.btn_like) { presenter.updateCourseStatus(courseId, 1 - liked) }
        click(R.id.btn_add_library) { presenter.addCourseToLibrary(courseId) }
        listener.refreshOverviewIfNeeded()
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun isDataLoaded(): Boolean = loaded

    override fun loadData() {
        loaded = true
        presenter.loadOverview(courseId, false)
    }

    fun refreshOverview() = presenter.loadOverview(courseId, true)

    fun updateSelectedState(state: GetOverviewModel.States) = show(R.id.tv_state, state.name)

    /**
     * Shares the course's copy URL to the app with the package named here. The URL stays null
     * until an overview has loaded.
     */
    fun shareCourse(name: String?) = CurrencyUtils.getInstance().shareToApp(requireContext(), "com.whatsapp", copyUrl(), name)

    fun copyCourseLink() {
        ArrayUtils.copyToClipboard(requireContext(), copyUrl())
        showToast(R.string.copied_to_clipboard)
    }

    override fun showOverview(overview: GetOverviewModel.OverViewModel?, state: GetOverviewModel.States?) {
        // A null overview or course leaves both the fields and the screen unchanged.
        val course = overview?.overViewCourseModel ?: return
        this.overview = overview
        loaded = true
        show(R.id.tv_course_name, course.details?.name)
        listener.setToolbarTitle(course.details?.name)
        listener.updateSelectedState(state)
        state?.let { updateSelectedState(it) }
        // Amounts are kept in hundredths for the host. The price text divides by 100f, so 49900 is
        // formatted from 499.0.
        listener.updateAmount(course.priceDetails?.totalPayableAmount ?: 0)
        listener.updateShowRecommendBundle(course.metadata?.isRecommendedCourseAvailable == 1)
        listener.onOverviewFetched(course.metadata ?: GetOverviewModel.MetaData(), overview)
        show(R.id.tv_price, getString(R.string.course_price, (course.priceDetails?.totalPayableAmount ?: 0) / 100f))
        // Coupon and best-coupon loads run only for students. Course coupons and the course list
        // load for every user.
        if (presenter.isStudent()) {
            presenter.loadCoupons(courseId)
            presenter.loadOptimumCoupon(courseId)
        }
        presenter.loadCourseCoupons(true, courseId)
        course.courseListUrl?.let { presenter.loadCourseList(courseId, it) }
    }

    override fun showCoursePrice(response: CourseCouponsModel?) {
        val data = response?.data ?: return
        // The first coupon in the response is taken as the claimed one. An empty list leaves the
        // code null.
        claimedCode = data.couponsList?.firstOrNull()?.coupon?.code
        redeemId = data.label?.redeemId
        listener.updateAmount(data.label?.payableAmount ?: 0)
        // Reports 1 when a redeem id came back and 0 otherwise.
        listener.onCouponApplied(if (redeemId != null) 1 else 0, claimedCode)
        listener.updateRedemptionId(redeemId)
        // Shows "-" for the code when no coupon is claimed.
        show(R.id.tv_price, getString(R.string.course_price_with_coupon, (data.label?.payableAmount ?: 0) / 100f, claimedCode ?: "-"))
    }

    /**
     * Fetches the course's coupons again instead of using the code passed here. Removing a coupon
     * does the same.
     */
    override fun onCouponApplied(code: String, redeemId: String?) = presenter.loadCoupons(courseId)

    override fun onCouponRemoved(code: String, redeemId: String?) = presenter.loadCoupons(courseId)

    override fun showCoupons(reset: Boolean, response: CourseCouponsModel?) {
        presenter.setLoading(false)
        if (reset) coupons.clear()
        // Appends this page's codes. A reset first empties the list, so pages add up until the
        // next reset.
        response?.data?.couponsList?.mapTo(coupons) { it.coupon?.code }
        show(R.id.tv_coupons, coupons.joinToString(", "))
    }

    override fun showMaxDiscountCoupon(response: CourseMaxDiscountCouponModel?) =
        show(R.id.tv_best_coupon, response?.data?.optimumCoupon?.coupon?.code)

    override fun showCourseList(id: Int, courses: List<CourseListModel.Course>?) =
        show(R.id.tv_courses, courses?.joinToString(", ") { it.name.orEmpty() })

    override fun showUpcomingLives(reset: Boolean, lives: List<UpcomingListResponseModel.UpcomingLiveModel>) {
        presenter.setLoading(false)
        if (reset) this.lives.clear()
        // The parameter shadows the field, so this.lives is the held list that pages add up in.
        this.lives += lives
        show(R.id.tv_lives, this.lives.joinToString("\n") { "${it.title} ${it.startTime}" })
    }

    override fun onLiveSessionReceived(session: CreateLiveSessionResponseModel.Data, scd: Boolean) = show(R.id.tv_live_session, session.channel)

    override fun onLikeStatusUpdated(status: Int?) {
        // A null status counts as not liked.
        liked = status ?: 0
        show(R.id.btn_like, getString(if (liked == 1) R.string.unlike_course else R.string.like_course))
    }

    override fun onCourseAddedToLibrary() = showToast(R.string.course_added_to_library)

    override fun showError(message: String) = showToast(message)

    override fun showNotAcceptableError(message: String?) = showToast(message)

    private fun copyUrl() = overview?.overViewCourseModel?.socialLinks?.copyUrl

    /**
     * Throws if the view is gone. It is only reached from click handlers while the view exists.
     */
    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString()

    /**
     * Does nothing once the view is gone, so late presenter callbacks are ignored.
     */
    private fun show(id: Int, text: String?) {
        view?.findViewById<TextView>(id)?.text = text
    }

    /**
     * Uses requireView and a non-null lookup, so every wired id must exist in the layout or setUp
     * throws.
     */
    private fun click(id: Int, action: () -> Unit) = requireView().findViewById<Button>(id).setOnClickListener { action() }

    companion object {
        private const val ARG_COURSE_ID = "PARAM_COURSE_ID"

        fun newInstance(courseId: Int, purchased: Boolean, name: String?): OverviewFragment =
            OverviewFragment().apply { arguments = Bundle().apply { putInt(ARG_COURSE_ID, courseId) } }
    }
}
