/*
 * Takes the course id, order id, coupon state and state name from the intent. fetchBundle answers
 * in showBundle, which lists every recommended course as ticked and asks for coupons. showCoupons
 * then sets the payable amount and the redemption and coupon fields, overwriting the intent's
 * values. Buy calls addToCart, and showPurchaseSuccess opens the payment screen. A successful
 * payment result is passed to verifyPayment, and showSubscribeSuccess then answers RESULT_OK and
 * finishes.
 */
package co.valmera.app.ui.common.recommendcourse

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.course.onlineoverview.OnlineOverviewContract
import app.course.onlineoverview.OnlineOverviewView
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.yasir.R
import javax.inject.Inject

/**
 * Bundle recommendation: the courses recommended with a course, the prices and claimed coupon of
 * the chosen ones, and buying them through the cart and the payment screen. The course and content
 * screens start it for result 3842; it answers RESULT_OK once the bundle is paid.
 */
class RecommendBundleCourseActivity : BaseActivity(), OnlineOverviewView {

    @Inject
    lateinit var presenter: OnlineOverviewContract<OnlineOverviewView>

    private var courseId = -1
    private var orderId: String? = null
    /**
     * 1 when a coupon is claimed and 0 otherwise. It is set first from the intent and then by each
     * showCoupons.
     */
    private var couponApplied = 0
    private var redemptionId: String? = null
    private var couponCode: String? = null
    private var state: String? = null
    /**
     * The payable amount from the last coupon response. The display divides it by 100, and it goes
     * unchanged to the payment screen.
     */
    private var amount: Long? = null
    /**
     * The ticked recommended course ids. The main course is not kept here; it is added only when
     * buying.
     */
    private val selectedIds = HashSet<Int?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_bundle_course)
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        courseId = intent.getIntExtra("COURSE_ID", -1)
        orderId = intent.getStringExtra("ORDER_ID")
        couponApplied = intent.getIntExtra("PARAM_IS_COUPON_APPLIED", 0)
        redemptionId = intent.getStringExtra("PARAM_REDEMPTION_ID")
        couponCode = intent.getStringExtra("PARAM_COUPON_CODE")
        showState(intent.getStringExtra("PARAM_STATE"))
        findViewById<View>(R.id.tv_state).setOnClickListener { presenter.showStates() }
        findViewById<View>(R.id.btn_buy).setOnClickListener {
            // The main course id is always added to a copy of the ticked ids, so buying with every
            // box unticked still covers that course.
            presenter.addToCart(HashSet(selectedIds + courseId), orderId, redemptionId, amount, couponCode, couponApplied)
        }
        presenter.fetchBundle(courseId.toString())
    }

    override fun showBundle(response: BaseBundleModel) {
        val list = findViewById<LinearLayout>(R.id.ll_bundle_courses)
        list.removeAllViews()
        response.data.orEmpty().forEach { (id, name) ->
            selectedIds.add(id.toInt())
            list.addView(CheckBox(this).apply {
                text = name
                // The box is ticked before the listener is set, so the initial ticks trigger no
                // coupon fetch; the single fetch after the loop covers them.
                isChecked = true
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selectedIds.add(id.toInt()) else selectedIds.remove(id.toInt())
                    // Each toggle fetches coupons again for the new selection, which updates the
                    // amount and the price lines.
                    presenter.fetchCoupons(courseId.toString(), selectedIds)
                }
            })
        }
        presenter.fetchCoupons(courseId.toString(), selectedIds)
    }

    override fun showEmptyBundle() {
        findViewById<View>(R.id.tv_empty_bundle).visibility = View.VISIBLE
    }

    override fun showCoupons(response: CourseCouponsModel?) {
        val data = response?.data
        // Only the first coupon in the list is used. With none, couponCode becomes null and
        // couponApplied becomes 0.
        val coupon = data?.couponsList?.firstOrNull()?.coupon
        amount = data?.label?.payableAmount
        redemptionId = data?.label?.redeemId
        couponCode = coupon?.code
        couponApplied = if (coupon != null) 1 else 0
        // Prices are divided by 100 for display, for example 49900 is shown as 499.0; a null price
        // counts as 0.
        val prices = data?.coursePrice.orEmpty().map { getString(R.string.bundle_course_price, it.name, (it.price ?: 0) / 100f) }
        // The lines are each course's price, then a coupon line only when one applies, then the
        // total.
        findViewById<TextView>(R.id.tv_prices).text = (prices + listOfNotNull(
            coupon?.let { getString(R.string.bundle_coupon_applied, it.code) },
            getString(R.string.bundle_total, (amount ?: 0) / 100f)
        )).joinToString("\n")
    }

    override fun showPurchaseSuccess(orderId: String?, status: String) {
        // The order id from addToCart is kept and passed to the next addToCart call.
        this.orderId = orderId
        startActivityForResult(Intent(this, CommonOnlinePayActivity::class.java)
            .putExtra("PARAM_AMOUNT", amount)
            .putExtra("PARAM_ID", orderId), PAYMENT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled payment or a result without data does nothing, and the screen stays open.
        if (requestCode == PAYMENT_REQUEST && resultCode == RESULT_OK && data != null) {
            // A missing payment id becomes an empty string, and a missing amount becomes 0.
            presenter.verifyPayment(data.getStringExtra("PARAM_ID"), data.getStringExtra("PARAM_RAZORPAY_ID").orEmpty(),
                data.getLongExtra("PARAM_AMOUNT", 0), state, couponApplied, redemptionId, couponCode)
        }
    }

    override fun showSubscribeSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    override fun showOverviewStates(getOverviewModel: GetOverviewModel.States) {
        // An empty state name leaves the current state unchanged.
        if (getOverviewModel.name.isNotEmpty()) showState(getOverviewModel.name)
    }

    private fun showState(name: String?) {
        // The state shown is the one sent with verifyPayment.
        state = name
        findViewById<TextView>(R.id.tv_state).text = name
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        /**
         * Lets onActivityResult pick out the payment screen's result.
         */
        private const val PAYMENT_REQUEST = 6009
    }
}
