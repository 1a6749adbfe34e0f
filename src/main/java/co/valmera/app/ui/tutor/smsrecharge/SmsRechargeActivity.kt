/*
 * Runs a recharge screen that buys either SMS units or live-stream units, chosen once by the
 * "live" intent extra. After injection the presenter is attached, and then either a support
 * deeplink replaces the screen or the presenter fetches details for the chosen mode. The fetch
 * callbacks store the details and fill the labels. The quick-add buttons accumulate a unit count
 * in tv_sms_units, and getUnits reads it back for every total. Paying opens
 * CommonOnlinePayActivity, and its result is passed back to the presenter to credit the units.
 */
package co.valmera.app.ui.tutor.smsrecharge

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.utils.CurrencyUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.yasir.R
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToLong
import kotlinx.android.synthetic.main.activity_sms_recharge.*

class SmsRechargeActivity : BaseActivity(), SmsRechargeView {

    @Inject
    lateinit var presenter: MvpPresenter<SmsRechargeView>

    // Set only by onSmsDetailsFetched; the SMS unit and total methods dereference it with !!, so
    // they depend on that callback having run.
    private var smsDetails: SmsDetailsModel.SmsDetailsData? = null
    // Live-mode counterpart of smsDetails, set only by onLiveStreamDetailsFetched and read by
    // every live branch.
    private var liveStreamData : LiveStreamResponseModel? = null
    // Read once from the intent in onCreate, and from then on it selects the live or SMS branch in
    // every click handler and in onActivityResult.
    var isLive: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_recharge)
        // Must run before any presenter call below, because the presenter is injected here and
        // attached to this view.
        injectDependencies()

        // When redirected, the support deeplink opens only if the organization details provide
        // one, but the screen finishes either way.
        if (presenter.shouldRedirectToSupport()) {
            presenter.getOrganizationDetails()?.helpAndSupport?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(
                    this,
                    it,
                    presenter.getUserDetails().type
                )
            }
            finish()
        } else {
            isLive = intent.getBooleanExtra("live", false)

            setupClickListeners()
            // Without permission nothing is fetched, and the activity closes after the toast.
            if (presenter.hasPermission()) {
                if (isLive) presenter.fetchLiveStreamDetails()
                else presenter.fetchSmsDetails()
            } else {
                showToast(getString(R.string.no_permission))
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy stops the presenter from calling back into a view that
        // is going away.
        presenter.onDetach()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun injectDependencies() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    fun setupToolbar(isLive: Boolean){
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        if(isLive){
            supportActionBar!!.title = getString(R.string.recharge_live)
        }else{
            supportActionBar!!.title = getString(R.string.sms_recharge_header)
        }
    }

    fun setupClickListeners() {
        // The toolbar title depends on isLive, so setupClickListeners must run after isLive is
        // read in onCreate.
        setupToolbar(isLive)

        tv_min_sms.setOnClickListener {
            setMinimumUnits(it)
        }

        tv_min_sms_2x.setOnClickListener {
            setDoubleMinimumUnits(it)
        }

        tv_min_sms_5x.setOnClickListener {
            setFiveTimesMinimumUnits(it)
        }

        tv_clear.setOnClickListener {
            resetUnits(it)
        }

        btn_pay.setOnClickListener {
            onPayClicked(it)
        }
    }

    override fun onSmsDetailsFetched(smsDetails: SmsDetailsModel.SmsDetailsData?) {
        this.smsDetails = smsDetails
        tv_sms_left_text.text = getString(R.string.sms_left)
        // The !! throws if the presenter delivers null details, and tax is forced the same way
        // further down.
        tv_sms_left.text = smsDetails!!.smsLeft.toString()
        tv_min_sms.text = String.format("+ %d", smsDetails.minimumSMS)
        tv_min_sms_2x.text = String.format("+ %d", smsDetails.minimumSMS?.times(2))
        tv_min_sms_5x.text = String.format("+ %d", smsDetails.minimumSMS?.times(5))
        tv_note.text = smsDetails.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        // Clearing the unit field makes getUnits return 0, so updateSmsTotals at the end shows
        // zero totals and greys the clear button.
        tv_sms_units.text = null
        btn_pay.text = getString(R.string.recharge)
        totalText.text = getString(R.string.total_sms)

        // The GST row is shown only for a positive tax, and gstText is formatted with the tax
        // percentage.
        if(smsDetails.tax!! > 0.0f) {
            llGst.visibility = View.VISIBLE
            gstText.text = getString(R.string.gst_percent, smsDetails.tax)
        } else {
            llGst.visibility = View.GONE
        }

        updateSmsTotals()
    }

    override fun onLiveStreamDetailsFetched(liveStreamData: LiveStreamResponseModel) {
        this.liveStreamData = liveStreamData
        tv_sms_left_text.text = getString(R.string.duration_left)
        tv_sms_left.text = liveStreamData.data?.durationLeft
        tv_min_sms.text = String.format("+ %d", liveStreamData.data?.minimumLive)
        tv_min_sms_2x.text = String.format("+ %d", liveStreamData.data?.minimumLive!! * 2)
        // In live mode this button's label and setFiveTimesMinimumUnits both use four times
        // minimumLive.
        tv_min_sms_5x.text = String.format("+ %d", liveStreamData.data?.minimumLive!! * 4)
        tv_note.text = liveStreamData.data?.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = getString(R.string.recharge)
        totalText.text = getString(R.string.total_duration_in_hrs)
        // If tax is null, llGst keeps whatever visibility it had before.
        liveStreamData.data?.tax?.let {
            llGst.visibility = BooleanUtils.toVisibility(it > 0.0f)
            if (it > 0.0f)
                gstText.text = getString(R.string.gst_percent, it)
        }

        updateLiveTotals()
    }

    override fun onLiveRechargeSuccess() {
        showToast(getString(R.string.live_stream_recharge_success))
        // RESULT_OK tells the caller that the recharge completed.
        setResult(RESULT_OK, Intent())
        finish()
    }

    override fun onSmsRechargeSuccess() {
        showToast(getString(R.string.sms_recharge_success))
        setResult(RESULT_OK, Intent())
        finish()
    }

    fun updateSmsTotals() {
        tv_total_sms.text = getUnits().toString()
        // The cost is in minor units. For example, 150 units at cost 15 give 2250 / 100 = 22.5;
        // with 18% tax the GST is 4.05 and the total is 26.55, the amount onPayClicked charges.
        val subTotal = (getUnits() * smsDetails!!.perSmsCost?.toLong()!!) / 100f
        // The tax is a percentage of the major-unit subtotal, rounded to two decimals before it is
        // displayed and added.
        val gst = roundToTwoDecimals(smsDetails?.tax!! * subTotal / 100)

        tv_subtotal_sms.text = CurrencyUtils.getInstance().formatAmount(subTotal.toString())
        tv_gst_sms.text = CurrencyUtils.getInstance().formatAmount(gst.toString())

        val totalPrice = subTotal + gst
        tv_price.text = CurrencyUtils.getInstance().formatAmount(totalPrice.toString())

        btn_pay.text = getString(R.string.recharge_for,
                presenter.getDataManager().getCurrencySymbol(),
                totalPrice)

        // The clear button is grey when no units are selected and uses the primary color
        // otherwise.
        if(getUnits() == 0L) tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        else tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
    }

    fun updateLiveTotals(){
        tv_total_sms.text = getUnits().toString()

        // Unlike the SMS path, perLiveCost is used as it is, without dividing by 100. For example,
        // 10 units at 49.5 give 495.0, and 18% tax gives 89.1, for a total of 584.1.
        val subTotal = roundToTwoDecimals(getUnits().toFloat() * liveStreamData?.data?.perLiveCost!!)
        val gst = roundToTwoDecimals(liveStreamData?.data?.tax!! * subTotal / 100)

        tv_subtotal_sms.text = CurrencyUtils.getInstance().formatAmount(subTotal.toString())
        tv_gst_sms.text = CurrencyUtils.getInstance().formatAmount(gst.toString())

        val totalPrice = subTotal + gst
        tv_price.text = CurrencyUtils.getInstance().formatAmount(totalPrice.toString())

        val roundedTotal = roundToTwoDecimals(totalPrice)
        btn_pay.text = getString(R.string.recharge_for,
            presenter.getDataManager().getCurrencySymbol(),
            roundedTotal)

        if(getUnits() == 0L) tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        else tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
    }


    // Empty or null text counts as zero, and any other text is parsed as a Long.
    fun getUnits(): Long {
        return if (TextUtils.isEmpty(tv_sms_units.text)) 0 else tv_sms_units.text.toString().toLong()
    }

    fun resetUnits(view: View) {
        tv_sms_units.text = null
        // Recomputing after clearing resets every total to zero in the current mode.
        if(isLive) updateLiveTotals()
        else updateSmsTotals()
    }

    fun onPayClicked(view: View) {
        if (getUnits() == 0L) {
            showError(R.string.select_non_zero_value)
        } else {
            if(isLive) {
                // the minimum recharge covers the negative credits plus the minimum live units
                val mincredits = (liveStreamData?.data?.negativeCredits?.toLong() ?: 0L) + liveStreamData?.data?.minimumLive?.toLong()!!
                Log.d("mincredits",mincredits.toString())
                if (getUnits() < mincredits) {
                    showMessage(getString(
                        R.string.minimun_recharge_should_be_of, mincredits
                    ))
                } else {
                    // The total is converted to minor units and rounded, so 584.1 becomes 58410.
                    val subTotal = roundToTwoDecimals(getUnits().toFloat() * liveStreamData?.data?.perLiveCost!!)
                    val gst = roundToTwoDecimals((liveStreamData?.data?.tax!!.toFloat() * subTotal)/100)
                    val totalPrice = subTotal + gst
                    openPaymentPage(
                        (totalPrice*100).roundToLong(),
                        getUnits(),
                        "Live Recharge"
                    )
                }
            }else {
                // Here the subtotal stays in minor units with no division by 100. Then toLong
                // truncates, so 7 units at 15 with 18% tax give 105 + 18.9 = 123.9, which is sent
                // as 123.
                val subTotal = (getUnits() * smsDetails!!.perSmsCost?.toLong()!!)
                val gst = roundToTwoDecimals((smsDetails?.tax!!.toFloat() * subTotal.toFloat()) / 100)
                val totalPrice = subTotal + gst
                openPaymentPage(
                    ((totalPrice).toLong()),
                    getUnits(),
                    "SMS Recharge"
                )
            }
        }
    }

    // Each quick-add button adds to the current count rather than replacing it, so pressing this
    // twice with a minimum of 50 gives 100.
    fun setMinimumUnits(view: View) {
        if(isLive) {
            val units = getUnits() + liveStreamData?.data?.minimumLive!!
            tv_sms_units.text = units.toString()
            updateLiveTotals()
        }else {
            val units = getUnits() + smsDetails!!.minimumSMS!!
            tv_sms_units.text = units.toString()
            updateSmsTotals()
        }
    }

    fun setDoubleMinimumUnits(view: View) {
        if(isLive) {
            val units = getUnits() + liveStreamData?.data?.minimumLive!! * 2
            tv_sms_units.text = units.toString()
            updateLiveTotals()
        }else {
            val units = getUnits() + smsDetails!!.minimumSMS!! * 2
            tv_sms_units.text = units.toString()
            updateSmsTotals()
        }
    }

    fun setFiveTimesMinimumUnits(view: View) {
        if(isLive) {
            // Live mode adds four times minimumLive here, matching the label set in
            // onLiveStreamDetailsFetched.
            val units = getUnits() + liveStreamData?.data?.minimumLive!! * 4
            tv_sms_units.text = units.toString()
            updateLiveTotals()
        }else {
            val units = getUnits() + smsDetails!!.minimumSMS!! * 5
            tv_sms_units.text = units.toString()
            updateSmsTotals()
        }
    }

    // Rounds by formatting and then parsing, for example 4.0499 becomes "4.05" and then 4.05f.
    // Locale.US makes sure the separator is a dot, which toFloat can parse.
    fun roundToTwoDecimals(number: Float): Float {
        return String.format(Locale.US, "%.2f", number).toFloat()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 6009 is the request code that openPaymentPage uses, so only results from the payment
        // screen are handled here.
        if (requestCode == 6009 && resultCode == RESULT_OK) {
            val razorPayId = data?.getStringExtra("PARAM_RAZORPAY_ID")
            // Without a payment id nothing is credited, and only an error is shown.
            if (razorPayId == null) {
                showError(R.string.error_occured)
                return
            }
            // The units come back as the PARAM_ID string that was sent. If it is missing or not
            // numeric, the count now on screen is used instead. A missing amount is passed as 0.
            val units = data!!.getStringExtra("PARAM_ID")?.toLongOrNull() ?: getUnits()
            if (isLive) presenter.rechargeLiveStream(razorPayId, data.getLongExtra("PARAM_AMOUNT", 0L), units)
            else presenter.rechargeSms(razorPayId,data.getLongExtra("PARAM_AMOUNT", 0L), units)
        }
    }

    // The amount is expected in minor units. The unit count travels as a string in PARAM_ID, and
    // the label names the kind of recharge.
    fun openPaymentPage(amount: Long, id: Long, label: String) {
        Log.d("amount", amount.toString())
        startActivityForResult(
            Intent(this, CommonOnlinePayActivity::class.java)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_ID", id.toString())
                .putExtra("PARAM_ID_LABEL", label),
            6009
        )
    }

    // This screen uses an MVP presenter instead of a view model, so it returns null.
    override fun getBaseViewModel(): BaseViewModel? = null
}
