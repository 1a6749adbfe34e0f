package co.valmera.app.ui.common.videostore.batchdetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import co.valmera.app.data.events.AnalyticsEvent
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.OverViewModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import co.valmera.app.data.tracking.AnalyticsTracker
import co.valmera.app.data.tracking.logger.EventLogger
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.bottomsheet.PaymentInstallmentBottomSheet
import co.valmera.app.ui.common.videostore.batchdetail.bottomsheet.StateListAdapter
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentFragment
import co.valmera.app.ui.common.videostore.batchdetail.content.ContentListener
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.yasir.R

import java.util.ArrayList
import java.util.HashMap

import javax.inject.Inject

/**
 * Hosts a back stack of ContentFragment screens for one course and runs the purchase flow for it.
 * The overview callback fills pricing, installment, state and address fields. startPurchase or
 * payInstallment then pick between the state sheet and order creation. The order callback routes
 * either to the bundle recommendation screen or to payment. onActivityResult finishes the
 * subscription.
 */
class ContentActivity : BaseActivity(), ContentListener, ContentView, PaymentInstallmentBottomSheet.InstallmentListener {
    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var presenter: ContentPresenter<ContentView>

    /**
     * Both ids stay -1 when the intent does not supply them; onActivityResult checks courseId with
     * BooleanUtils.isNegative and skips subscribing when it is negative.
     */
    private var folderId: Int = -1
    private var courseId: Int = -1
    private var courseName: String? = ""
    private var isFreeContent: Int? = null
    private var contentModel: ContentBaseModel? = null
    /**
     * Amount as received in PARAM_AMOUNT; startPurchaseFlow divides it by 100 for the analytics
     * finalAmount, e.g. 49900 becomes "499.0".
     */
    private var amount: Long = 0
    private var couponCode: String? = null
    /**
     * 1 only while setCouponDetails has both a coupon code and a redeem id; it is reset to 0 after
     * a successful payment result.
     */
    private var couponApplied: Int = 0
    private var redemptionId: String? = null
    /**
     * Starts at -1 and is replaced only for students whose overview carries a shipment address;
     * startPurchase passes it to BooleanUtils.isPositive to decide whether the state sheet can be
     * skipped.
     */
    private var deliveryAddressId: Int? = -1
    private var orderId: String? = null
    private var gatewayOrderId: String? = null
    private var timeout: Int? = null
    private var overViewModel: OverViewModel? = null
    /**
     * Replaced by each overview fetch and by every tap in the state list; its name and key go to
     * subscribeCourse, and its name goes to the payment and bundle screens.
     */
    private var selectedState: States = States()
    /**
     * Built by showStatePicker only when the overview lists states; until then showStateSheet has
     * nothing to show.
     */
    private var stateSheet: BottomSheetDialog? = null
    private var isDefaultState: Boolean = false
    /**
     * -1 means no installment was requested; launchPaymentFlow uses this value only when it is a
     * positive amount, otherwise it uses amount.
     */
    private var installmentAmount = -1L
    /**
     * Filled by startPurchaseFlow from the paid installment summary and passed to initiatePayment;
     * openOnlinePayment reads the overview again instead of this field.
     */
    private var installmentNumbers: ArrayList<Int>? = null
    /**
     * Set only for preview courses with a payable amount above zero; it sends startPurchaseFlow to
     * the bundle screen and is cleared after a successful payment.
     */
    private var recommendedCourseAvailable: Boolean = false
    private var isDetailView: Boolean = false
    /**
     * Becomes true only when the overview has alert state 2 and an alert object; nothing in this
     * class sets it back to false.
     */
    private var hasInstallmentAlert = false
    /**
     * Seeded from the intent and overwritten whenever the overview carries its own
     * purchasedViaInstallment value.
     */
    private var purchasedViaInstallment: Boolean = false

    /**
     * Injection must come before onAttach because presenter is a lateinit field that injection
     * fills; onCreate calls this before any presenter use.
     */
    fun injectDependencies() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    override fun provideViewModel(): BaseViewModel? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        setupToolbar()
        injectDependencies()

        // The detail branch is tested first, so an intent carrying both sets of extras opens the
        // content view. An intent missing the required extras shows an error and closes the
        // screen.
        when {
            intent.hasExtra("PARAM_IS_DETAIL_VIEW")
                    && intent.hasExtra("PARAM_COURSE_ID")
                    && intent.hasExtra("PARAM_AMOUNT")
                    && intent.hasExtra("PARAM_CONTENT_MODEL") -> {
                amount = intent.getLongExtra("PARAM_AMOUNT", 0L)
                purchasedViaInstallment = intent.getBooleanExtra("PURCHASED_VIA_INSTALLMENT", false)
                courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
                isDetailView = intent.getBooleanExtra("PARAM_IS_DETAIL_VIEW", false)
                // Precondition: this extra must hold a non-null ContentBaseModel, because
                // showContentFragment below receives it with !!.
                contentModel = intent.getSerializableExtra("PARAM_CONTENT_MODEL") as ContentBaseModel?
                presenter.fetchCourseOverview(courseId, false)
                if (presenter.isStudent()) {
                    presenter.fetchCourseCoupons(courseId)
                }
                showContentFragment(courseId, contentModel!!)
                supportActionBar?.title = intent.getStringExtra("PARAM_TITLE")
            }
            intent.hasExtra("PARAM_FOLDER_ID")
                    && intent.hasExtra("PARAM_AMOUNT")
                    && intent.hasExtra("PARAM_COURSE_ID") -> {
                amount = intent.getLongExtra("PARAM_AMOUNT", 0L)
                purchasedViaInstallment = intent.getBooleanExtra("PURCHASED_VIA_INSTALLMENT", false)
                folderId = intent.getIntExtra("PARAM_FOLDER_ID", -1)
                courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
                // Defaults to -1 when the extra is absent, and that same -1 is forwarded to the
                // folder fragment.
                isFreeContent = intent.getIntExtra("PARAM_IS_FREE_CONTENT", -1)
                showFolderFragment(folderId, courseId, isFreeContent ?: -1)
                supportActionBar?.title = intent.getStringExtra("PARAM_TITLE")
                presenter.fetchCourseOverview(courseId, false)
                if (presenter.isStudent()) {
                    presenter.fetchCourseCoupons(courseId)
                }
            }
            else -> {
                showErrorMessage(R.string.error_loading_try_again)
                finish()
            }
        }
    }

    /**
     * Shows the installment bottom sheet for any alert state other than 0 and 3, and only when the
     * overview holds an alert object.
     */
    fun showInstallmentAlert(){
        if (overViewModel?.overViewCourseModel?.installments?.installmentAlertState != 0 &&
                overViewModel?.overViewCourseModel?.installments?.installmentAlertState != 3) {
            overViewModel?.overViewCourseModel?.installments?.installmentAlert?.let { alertObject ->
                PaymentInstallmentBottomSheet.newInstance(alertObject, this).show(supportFragmentManager, "PaymentInstallmentBottomSheet")
            }
        }
    }

    /**
     * With only the first ContentFragment left, back closes the activity instead of popping to an
     * empty frame. When the activity is the task root, it first opens course details by deeplink,
     * using courseId and courseName (still empty if the overview has not arrived).
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            if (isTaskRoot) {
                val deeplinkModel = DeeplinkModel()
                deeplinkModel.screen = "COURSE_DETAILS"
                deeplinkModel.paramOne = courseId.toString()
                deeplinkModel.paramTwo = courseName
                startActivity(DeeplinkNavigator.getDeeplinkIntent(this, deeplinkModel))
                finish()
            } else {
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The presenter is detached before the activity is torn down, so later presenter callbacks do
     * not reach a destroyed view.
     */
    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Fragments are added rather than replaced, and each goes onto the back stack, so every
     * openFolder or openContent stacks a new screen and back removes them one at a time.
     */
    fun showFolderFragment(folderId: Int, courseId: Int, isFreeContent: Int = -1) {
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .add(R.id.frame_layout, ContentFragment.newFolderInstance(folderId, courseId, isFreeContent), "ContentFragment")
                .addToBackStack("ContentFragment")
                .commit()
    }

    fun showContentFragment(courseId: Int, data: ContentBaseModel) {
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .add(R.id.frame_layout, ContentFragment.newContentInstance(courseId, data), "ContentFragment")
                .addToBackStack("ContentFragment")
                .commit()
    }

    /**
     * Stores the overview and state, builds the state picker (without showing it) and derives the
     * purchase flags from it. Fields whose source is missing keep their earlier values.
     */
    override fun onOverviewFetched(overviewModel: OverViewModel?, state: States) {
        selectedState = state
        overViewModel = overviewModel
        courseName = overviewModel?.overViewCourseModel?.details?.name

        overviewModel?.overViewCourseModel?.states?.let {
            showStatePicker(it)
        }

        // recommendedCourseAvailable is only assigned inside this condition; a course that is not
        // a preview, or is free, leaves the previous value unchanged.
        overviewModel?.overViewCourseModel?.priceDetails?.let { priceDetails ->
            if (priceDetails.isPreview == ApiConstants.SecureOption.YES.value && priceDetails.totalPayableAmount > 0)
                recommendedCourseAvailable = overviewModel?.overViewCourseModel?.metadata?.isRecommendedCourseAvailable == 1
        }

        if (overviewModel?.overViewCourseModel?.installments?.installmentAlertState == 2){
            overviewModel?.overViewCourseModel?.installments?.installmentAlert?.let {
                hasInstallmentAlert = true
            }
        }

        overviewModel?.overViewCourseModel?.installments?.purchasedViaInstallment?.let {
            purchasedViaInstallment = BooleanUtils.isTrue(it)
        }

        // Only students take the delivery address, which then lets startPurchase bypass the state
        // sheet.
        overviewModel?.overViewCourseModel?.userShipmentAddress?.let {
            if (presenter.isStudent())
                deliveryAddressId = it.deliveryAddressId
        }
    }

    /**
     * For international organizations the failure text is only shown. Otherwise a cart-add event
     * is logged and the generic payment screen opens with the current orderId.
     */
    override fun onPaymentInitFailed(text: String) {
        presenter.getOrganizationDetails().let {
            if (BooleanUtils.isTrue(it?.isInternational)) {
                showToast(text)
            } else {
                presenter.logCourseEvent(AnalyticsEvent.CART_ADD.getEventId(), courseId, BooleanUtils.toInt(isCoursePurchased()), null, null, null, null, null)
                openOnlinePayment()
            }
        }
    }

    /**
     * These three values are read by startPurchaseFlow and openOnlinePayment, so they must be
     * stored before the purchase flow starts.
     */
    override fun onOrderCreated(orderId: String?, gatewayOrderId: String?, timeout: Int?) {
        this.orderId = orderId
        this.gatewayOrderId = gatewayOrderId
        this.timeout = timeout
        startPurchaseFlow()
    }

    /**
     * Gateway 1 shows a contact-support toast. Gateway 2 opens the payload's redirect URL through
     * the UTIL_WEBVIEW deeplink. Any other gateway, or a missing payload, opens the generic
     * payment screen. The cart-add event is logged in every case.
     */
    override fun onPaymentPayloadReceived(juspayPayLoad: SignedPayloadData?) {
        if ((juspayPayLoad != null) && (juspayPayLoad.payload != null)) {
            when (juspayPayLoad.gatewayId) {
                1 -> {
                    showToast(getString(R.string.juspay_contact_support))
                }
                2 -> {
                    DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply {
                        screen = "UTIL_WEBVIEW"
                        paramOne = juspayPayLoad.payload?.redirect_url
                        paramTwo = "0"
                    }, presenter.getUserDetails().type)
                }
                else -> openOnlinePayment()
            }
        } else
            openOnlinePayment()

        presenter.logCourseEvent(AnalyticsEvent.CART_ADD.getEventId(), courseId, BooleanUtils.toInt(isCoursePurchased()), null, null, null, null, null)
    }

    override fun onTrackEvent(eventName: String, status: Boolean) {
        //no impl
    }

    /**
     * With a recommended bundle, the order and coupon details go to RecommendBundleCourseActivity
     * and its result arrives under 3842. Otherwise analytics are recorded and payment is initiated
     * directly.
     */
    fun startPurchaseFlow() {
        if (recommendedCourseAvailable) {
            // The overview is serialized to a JSON string with Gson so it can travel as a plain
            // string extra.
            val overviewJson = Gson().toJson(overViewModel?.overViewCourseModel)
            val intent = Intent(this, RecommendBundleCourseActivity::class.java)
                    .putExtra("COURSE_ID", courseId)
                    .putExtra("ORDER_ID", orderId)
                    .putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
                    .putExtra("PARAM_REDEMPTION_ID", redemptionId)
                    .putExtra("PARAM_COUPON_CODE", couponCode)
                    .putExtra("PARAM_STATE", selectedState.name)
                    .putExtra("COURSE_OVERVIEW_MODEL", overviewJson)
            startActivityForResult(intent, 3842)
        } else {
            val installmentId = overViewModel?.overViewCourseModel?.installments?.installmentId ?: -1
            // The field is overwritten only when the summary has installment numbers, so a value
            // from an earlier call can remain.
            overViewModel?.overViewCourseModel?.installments?.paidInstallmentSummary?.let {
                it.installmentNumbers?.let {paidInstallments ->
                    installmentNumbers = paidInstallments
                }
            }

            val analyticsMap = HashMap<String, Any>()
            analyticsMap["ACTION"] = "Buy Course"
            analyticsMap["orderId"] = orderId as Any
            analyticsMap["courseId"] = courseId

            analyticsMap["courseName"] = courseName.toString()
            overViewModel?.overViewCourseModel?.metadata?.price?.let {
                analyticsMap["coursePrice"] = it.toFloat().toString()
            }
            analyticsMap["finalAmount"] = (amount / 100F).toString()

            // courseStatus is left out of the analytics map when computeCourseStatus returns null.
            computeCourseStatus()?.let {
                analyticsMap["courseStatus"] = it
            }
            AnalyticsTracker.trackEvent(this, analyticsMap)
            EventLogger.logEvent("Course Screen_ Buy Now Click", analyticsMap, this)
            ApiConstants.logAppEvent(this, "Buy now click student")
            presenter.initiatePayment(courseId, redemptionId, amount, couponCode, couponApplied, orderId, deliveryAddressId, installmentId, installmentNumbers)
        }
    }

    /**
     * Tutors get null when metadata is missing or the course is their own; otherwise "IMPORTED"
     * when reselling equals the YES value and "NON-IMPORTED" otherwise. Everyone else gets
     * "PURCHASED" when isPurchased equals YES (missing counts as 0), else "NEW".
     */
    fun computeCourseStatus(): String? = if (presenter.isTutor()) {
        overViewModel?.overViewCourseModel?.metadata?.let { itMetaData ->
            if (itMetaData.isOwn == 0) {
                if (itMetaData.isReselling == ApiConstants.SecureOption.YES.value) {
                    "IMPORTED"
                } else {
                    "NON-IMPORTED"
                }
            } else {
                null
            }
        }
    } else if ((overViewModel?.overViewCourseModel?.metadata?.isPurchased ?: 0) == ApiConstants.SecureOption.YES.value) {
        "PURCHASED"
    } else {
        "NEW"
    }

    /**
     * Installment data is read from the current overview each time, so the screen receives the
     * latest installment id (-1 when absent) and paid numbers.
     */
    fun openOnlinePayment() {
        val installmentId = overViewModel?.overViewCourseModel?.installments?.installmentId ?: -1
        var installmentNumbers: ArrayList<Int>? = null
        overViewModel?.overViewCourseModel?.installments?.paidInstallmentSummary?.installmentNumbers?.let {
            installmentNumbers = it
        }

        startActivityForResult(Intent(this, CommonOnlinePayActivity::class.java)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_ID", orderId)
                .putExtra("PARAM_ID_LABEL", "orderId")
                .putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
                .putExtra("PARAM_COUPON_CODE", couponCode)
                .putExtra("PARAM_REDEMPTION_ID", redemptionId)
                .putExtra("PARAM_COURSE_ID", courseId.toString())
                .putExtra("PARAM_COURSE_NAME", courseName)
                .putExtra("PARAM_STATE", selectedState.name)
                .putExtra("INSTALLMENT_ID", installmentId)
                .putExtra("INSTALLMENT_NUMBERS", installmentNumbers)
                .putExtra("PARAM_GATEWAY_ORDER_ID", gatewayOrderId)
                .putExtra("PARAM_TIMEOUT", timeout.toString()), 6009)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 6009: online payment screen, 3842: bundle recommendation screen
        if (requestCode == 6009 && resultCode == RESULT_OK) {
            // A missing result intent or an unknown course stops here before any subscription or
            // logging.
            if (BooleanUtils.isNegative(courseId) || data == null) return
            val isDefaultState = isDefaultStateSet()
            val state = selectedState
            val paidInstallmentNumbers = overViewModel?.overViewCourseModel?.installments?.paidInstallmentSummary?.installmentNumbers
            val installmentId = overViewModel?.overViewCourseModel?.installments?.installmentId
            // Missing string extras become empty strings and a missing amount becomes 0 before
            // they reach subscribeCourse.
            presenter.subscribeCourse(data.getStringExtra("PARAM_ID").orEmpty(), data.getStringExtra("PARAM_RAZORPAY_ID").orEmpty(),
                    data.getLongExtra("PARAM_AMOUNT", 0), isDefaultState, state.name, state.key, couponApplied, redemptionId,
                    couponCode, paidInstallmentNumbers, installmentId)
            presenter.logCourseEvent(AnalyticsEvent.SUBSCRIBE_COURSE.getEventId(), courseId, BooleanUtils.toInt(isCoursePurchased()), null, null, null, data.getStringExtra("PARAM_RAZORPAY_ID"), null)
            // Order and coupon state is cleared so a later purchase starts fresh. The selected
            // state, delivery address and amount are kept.
            orderId = null
            redemptionId = null
            couponCode = null
            couponApplied = 0
            recommendedCourseAvailable = false
        } else if (requestCode == 3842 && resultCode == RESULT_OK) {
            finishWithResult()
        } else if (requestCode == 6009 && resultCode == RESULT_CANCELED) {
            presenter.logCourseEvent(AnalyticsEvent.PAYMENT_FAILED.getEventId(), courseId, BooleanUtils.toInt(isCoursePurchased()), null, null, null, null, null)
        }
    }

    /**
     * The folder opened from a listener always uses the default isFreeContent of -1, and its
     * amount replaces the one used for purchases.
     */
    override fun openFolder(folderId: Int, mAmount: Long, courseId: Int, folderName: String) {
        supportActionBar?.title = folderName
        amount = mAmount
        showFolderFragment(folderId, courseId)
    }

    /**
     * Precondition: contentBaseModel must be non-null because it is passed on with !!.
     */
    override fun openContent(id: Int, contentBaseModel: ContentBaseModel?, mAmount: Long, name: String) {
        supportActionBar?.title = name
        amount = mAmount
        showContentFragment(id, contentBaseModel!!)
    }

    /**
     * Goes straight to order creation when the organization is international, a state name is set,
     * or a positive delivery address exists; otherwise the state sheet asks for a state first.
     */
    override fun startPurchase() {
        presenter.getOrganizationDetails().let {
            if (BooleanUtils.isTrue(it?.isInternational) || BooleanUtils.isNotNullOrEmpty(selectedState.name) || BooleanUtils.isPositive(deliveryAddressId)) {
                launchPaymentFlow()
            } else {
                showStateSheet()
            }
        }
    }

    /**
     * With both a label text and a redeem id, the coupon counts as applied. If either is missing,
     * both are set to empty strings and the flag to 0. A null model or null data leaves the
     * previous values untouched.
     */
    override fun setCouponDetails(couponsModel: CourseCouponsModel?) {
        couponsModel?.let { model ->
            model.data?.let { itData ->
                couponCode = itData.label?.text
                redemptionId = itData.label?.redeemId
                if (redemptionId != null && couponCode != null) {
                    couponApplied = 1
                } else {
                    couponApplied = 0
                    redemptionId = ""
                    couponCode = ""
                }
            }
        }
    }

    override fun getCourseAmount(): Long = amount

    /**
     * Ignored when the alert state is 3 or the course was not bought via installments. Otherwise
     * the amount is stored so launchPaymentFlow prefers it over the course amount.
     */
    override fun payInstallment(amount: Long) {
        if ((overViewModel?.overViewCourseModel?.installments?.installmentAlertState != 3)
            && BooleanUtils.isTrue(overViewModel?.overViewCourseModel?.installments?.purchasedViaInstallment)
        ) {
            installmentAmount = amount
            startPurchase()
        }
    }

    override fun isCoursePurchased(): Boolean = BooleanUtils.isTrue(overViewModel?.overViewCourseModel?.metadata?.isPurchased)

    override fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun resetInstallmentAmount() {
        installmentAmount = -1
    }

    override fun isPurchasedViaInstallment(): Boolean {
        return purchasedViaInstallment
    }

    override fun shouldShowInstallmentAlert(): Boolean {
        return hasInstallmentAlert
    }

    override fun onInstallmentAlertRequested() {
        showInstallmentAlert()
    }

    /**
     * Closes only in detail-view mode; in folder mode the call does nothing.
     */
    override fun closeActivity() {
        if (isDetailView) {
            finish()
        }
    }

    /**
     * Builds a fresh dialog on each overview fetch and replaces the stored reference;
     * showStateSheet is what displays it.
     */
    fun showStatePicker(statesList: ArrayList<States>) {
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
        stateSheet = BottomSheetDialog(this)
        val rvState = view.findViewById<RecyclerView>(R.id.rv_country)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val includeButton = view.findViewById<Button>(R.id.btn_bottom)
        val cbDefaultState = view.findViewById<CheckBox>(R.id.cb_set_def)

        // Each tap updates selectedState at once, so a choice stays in effect even if the sheet is
        // closed without confirming.
        val listener: StateListAdapter.OnStateSelectedListener = object : StateListAdapter.OnStateSelectedListener {
            override fun onStateSelected(state: States) {
                selectedState = state
            }
        }

        val adapter = StateListAdapter(statesList, statesList, selectedState, listener)
        cbDefaultState.setOnCheckedChangeListener { button, isChecked -> onDefaultStateChanged(button, isChecked) }
        includeButton.setOnClickListener { onStateSelectionConfirmed(cbDefaultState, it) }
        rvState.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvState.adapter = adapter
        ivClose.setOnClickListener { dismissStateSheet(it) }
        stateSheet?.setContentView(view)
    }

    private fun dismissStateSheet(view: View?) {
        stateSheet?.dismiss()
    }

    private fun onDefaultStateChanged(button: CompoundButton?, isChecked: Boolean) {
        isDefaultState = isChecked
    }

    /**
     * A non-empty state name records the checkbox, launches payment and dismisses the sheet.
     * Otherwise a prompt is shown and the sheet is still dismissed.
     */
    private fun onStateSelectionConfirmed(cbDefaultState: CheckBox, view: View?) {
        if (selectedState.name != "") {
            isDefaultState = cbDefaultState.isChecked
            launchPaymentFlow()
            stateSheet?.dismiss()
        } else {
            showToast(getString(R.string.select_your_state))
            stateSheet?.dismiss()
        }
    }

    /**
     * The show listener forces the sheet to fully expanded so the whole state list is visible; the
     * listener is set again on every call.
     */
    override fun showStateSheet() {
        val bottomStateSheet = stateSheet
        bottomStateSheet?.setOnShowListener {
            val dialogInterface = it as BottomSheetDialog
            // design_bottom_sheet is the Material container that holds the sheet content, and
            // BottomSheetBehavior is attached to it.
            val containerLayout = dialogInterface.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
            val bottomSheetBehavior = containerLayout?.let { container -> BottomSheetBehavior.from(container) }
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        bottomStateSheet?.show()
    }

    /**
     * Installment courses create an installment order; all others create a regular order with the
     * delivery address. For example, installmentAmount 2000 sends 2000, while -1 falls back to
     * amount.
     */
    fun launchPaymentFlow() {
        val installmentId = overViewModel?.overViewCourseModel?.installments?.installmentId
        val purchasedViaInstallment = overViewModel?.overViewCourseModel?.installments?.purchasedViaInstallment
        if (installmentId != -1 && BooleanUtils.isTrue(purchasedViaInstallment)) {
            val installmentAmount = if (BooleanUtils.isPositiveAmount(this.installmentAmount)) {
                this.installmentAmount
            } else {
                amount
            }
            presenter.createInstallmentOrder(courseId, redemptionId, installmentAmount, couponCode, couponApplied, null, installmentId)
        } else {
            presenter.createOrder(courseId, redemptionId, amount, couponCode, couponApplied, deliveryAddressId)
        }
    }

    override fun isDefaultStateSet(): Boolean {
        return isDefaultState
    }

    override fun getSelectedState(): States {
        return selectedState
    }

    /**
     * The back icon is set before the toolbar becomes the action bar; its home click is handled by
     * onOptionsItemSelected, which routes to onBackPressed.
     */
    fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    companion object
}
