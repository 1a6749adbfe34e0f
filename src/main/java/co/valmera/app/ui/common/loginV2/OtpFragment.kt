/*
 * Drives a one-time-code screen that shows where the code was sent, asks a view model to generate
 * or resend it, and checks the typed four-digit code before handing it on. The view model's
 * generate LiveData sets the resend countdown and the session id, and a self-reposting Runnable
 * ticks the countdown down on resendHandler. onStop stops the ticking and onStart resumes it.
 * While the fragment is resumed, a local broadcast receiver can deliver an SMS code, which is
 * filled in and verified at once. A verified code either finishes the host activity with a result
 * or goes to the OnOtpVerifyListener host.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.yasir.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import kotlin.properties.Delegates
import co.valmera.app.databinding.FragmentOtpBinding
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.extensions.enable
import co.valmera.app.ui.common.extensions.isEmail
import co.valmera.app.ui.common.utils.isValid
import co.valmera.app.ui.common.extensions.shake
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.ui.common.login.LoginBottomSheetActivityViewModel
import co.valmera.app.ui.common.login.LoginView
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.AppHashHelper

class OtpFragment : BaseFragment(), LoginView  {

    lateinit var otpBinding: FragmentOtpBinding

    /**
     * Fixed value that the call-OTP controls compare against SecureOption.YES; the call button and
     * divider only appear, and requestCallOtp only calls the view model, when it equals YES.
     */
    private val manualOtpSetting = ApiConstants.SecureOption.NO.value

    /**
     * Starts from SecureOption.YES, is then replaced by the "param_manual_otp" argument and later
     * by a valid isManualOtp from the server; validateAndVerify blocks manual entry when it is 0
     * for a mobile code.
     */
    private var manualOtp = ApiConstants.SecureOption.YES.value

    private var isEmail: Boolean = false
    var isManual = false
    private var isMobile: Boolean = false
    /**
     * Seconds left before resend is offered; SUCCESS resets it to 16 and each timer step lowers it
     * by one.
     */
    private var resendCountdown: Int = 16
    /**
     * Set by onStop so onStart knows to restart the countdown ticks that onStop cancelled.
     */
    private var resendPending: Boolean = false
    /**
     * Setting a contact only takes effect while the fragment is added and visible; it then works
     * out email versus mobile and reruns setUp, which requests a code for the new contact.
     */
    var receivedCredentials: String? by Delegates.observable<String?>(null) { _, _, newContact ->
        if (isAdded && isVisible) {
            contact = newContact
            isEmail = contact.isEmail()
            if (isEmail) {
                otpType = 1
            }
            isMobile = !isEmail
            setUp(otpBinding.root)
        }
    }

    var handler: Handler? = null
    private var smsReceiver: SMSBroadcastReceiver? = null

    private var listener: OpenContactUsListener? = null
    private var verifyListener: OnOtpVerifyListener? = null
    private var activityToken: String? = null
    private var sessionId: Long = 0L

    private var resendRunnable: Runnable? = null
    private val resendHandler = Handler()

    private lateinit var viewModel: LoginBottomSheetActivityViewModel

    private var contact : String? = null
    private var otpEventType : String? = null
    private var otpType = 0

    override fun setUp(view: View) {
        setClickListeners()

        /**
         * Generate hash code
         */
        viewModel.setAppHash(getAppHash())

        otpBinding.etOtp.requestFocus()
        otpBinding.etOtp.setText("")
        otpBinding.llVerifyOtp.enable(false)
        otpBinding.llVerifyOtp.updateState(false, getString(R.string.verify_otp), R.drawable.ic_lock_new)
        // Recomputed here from isMobile, so otpType is 0 for a mobile contact and 1 for an email
        // one, whatever was set before.
        otpType = if (isMobile) 0 else 1

        val orgSettings = viewModel.getDataManager().getOrgSettings()
        val countryISO = orgSettings?.data?.countryISO
        if(isMobile || isEmail) {
            // A mobile number is shown with the org country code, e.g. countryISO "12" and contact
            // "5550100" give "+12-5550100"; an email is shown unchanged.
            val code = if (isMobile) "+$countryISO" else ""
            val contactString = if (isMobile) "$code-$contact" else contact
            // The contact is wrapped in a black font tag and put into the string resource, then
            // parsed by Html.fromHtml; API 24 and up need the mode flag.
            val html = "<font color='#000000'>$contactString</font>"

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                otpBinding.tvOtpMessage.text = Html.fromHtml(getString(R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, html), Html.FROM_HTML_MODE_LEGACY)
            } else {
                otpBinding.tvOtpMessage.text = Html.fromHtml(getString(R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, html))
            }

            if (isMobile) {
                otpBinding.tvTitle.text = getString(R.string.verify_your_mobile_number)
            } else {
                otpBinding.tvTitle.text = getString(R.string.verify_your_email_address)
            }
        }

        // Local copies let Kotlin smart-cast the mutable properties to non-null for the call
        // below.
        val contact = contact
        val otpEventType = otpEventType
        // A code is only requested once both a contact and an event type are known.
        if(contact != null && otpEventType != null) {
            viewModel.generateOtp(contact, organizationId, otpType, false, otpEventType)
        }

        // setUp can run more than once, so the watcher is removed first to keep only one copy
        // attached.
        otpBinding.etOtp.removeTextChangedListener(otpTextWatcher)
        otpBinding.etOtp.addTextChangedListener(otpTextWatcher)
    }

    private fun applyOtpResponse(generateOtpResponse: GenerateOtpResponse) {
        // The session id is stored so verifyOtp can send it back together with the typed code.
        sessionId = generateOtpResponse.sessionId
        val isManualOtp = generateOtpResponse.isManualOtp
        // The server's manual-entry flag only replaces the current one when isValid accepts it.
        if (isManualOtp.isValid()) {
            manualOtp = isManualOtp
        }
    }

    private fun observeOtpState() {
        // Observed with the view lifecycle so updates stop when the view is destroyed. SUCCESS
        // resets the countdown to 16 and starts the ticks, so resend is hidden until the countdown
        // runs out.
        viewModel.getOtpGenerateLiveData().observe(viewLifecycleOwner) {
            when (it.status) {
                ResourceStatus.LOADING -> {
                    // A loading state hides resend and call controls until the countdown ends or
                    // ERROR is shown.
                    if (isNetworkConnected()) {
                        setResendControlsVisible(false)
                        showToast(R.string.lbl_otp_generate_msg)
                    } else showToast(R.string.no_internet_error)
                }

                ResourceStatus.SUCCESS -> {
                    it.data?.let { generateOtpResponse ->
                        applyOtpResponse(generateOtpResponse)
                    }
                    resetCountdown(false)
                    startResendTimer(false)
                }

                ResourceStatus.ERROR -> {
                    onError(it.error?.localizedMessage)
                    showToast(R.string.otp_generate_error)
                }
                else -> {
                }
            }
        }
    }

    private fun setClickListeners() {
        otpBinding.tvResendOtp.setOnClickListener {
            resendOtp()
        }

        otpBinding.etOtp.setOnClickListener {
            it.requestFocus()
        }

        otpBinding.llVerifyOtp.setOnClickListener {
            validateAndVerify()
        }

        otpBinding.tvCallOtp.setOnClickListener {
            requestCallOtp()
        }
    }

    private val otpTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            updateVerifyButtonState()
        }
    }

    /**
     * Any non-empty text enables the button; the four-digit length is only checked on tap.
     */
    private fun updateVerifyButtonState() {
        if (otpBinding.etOtp.text.toString().isNotEmpty()) {
            otpBinding.llVerifyOtp.enable(true)
        } else {
            otpBinding.llVerifyOtp.enable(false)
        }
    }

    private fun validateAndVerify() {
        // Manual entry can be turned off for mobile codes (otpType 0); email codes are always
        // allowed through.
        if (manualOtp == 0 && otpType == 0) {
            showToast(R.string.manual_entry_otp_has_been_disabled_by_app_owner)
            return
        }
        val otp = otpBinding.etOtp.text.toString()
        if (otp.isNotEmpty() && otp.length == 4) {
            // Zeroing the countdown makes the next pending timer tick show the resend controls
            // instead of counting on.
            resendCountdown = 0
            verifyOtp(otp)
            return
        } else {
            otpBinding.tvErrorInfo.visibility = View.VISIBLE
            otpBinding.tvErrorInfo.text = if (otp.isEmpty()) getString(R.string.please_enter_valid_otp) else getString(R.string.wrong_otp)
            otpBinding.tvErrorInfo.shake()
            otpBinding.tvResendOtp.visibility = View.GONE
            otpBinding.tvCallOtp.visibility = View.GONE
            otpBinding.viewDivider.visibility = View.GONE
            // After 2 seconds the error is hidden, and resend is shown again only if the countdown
            // has already ended; otherwise the timer brings it back later.
            Handler().postDelayed({
                otpBinding.tvErrorInfo.visibility = View.GONE
                if (resendCountdown <= 0) {
                    if (manualOtpSetting == ApiConstants.SecureOption.YES.value) {
                        otpBinding.tvCallOtp.visibility = View.VISIBLE
                        otpBinding.viewDivider.visibility = View.VISIBLE
                    }
                    otpBinding.tvResendOtp.visibility = View.VISIBLE
                }
            }, 2000)
            return
        }
    }

    private fun verifyOtp(otp: String) {
        handler?.removeCallbacksAndMessages(null)
        hideKeyboard()
        // When the host LoginBottomSheetActivity has a token, the code and session id go back as
        // the activity result and the activity finishes. Otherwise the stored contact is saved and
        // passed to the verify listener.
        val activity = activity as? LoginBottomSheetActivity
        activityToken = activity?.getToken()
        if (activityToken != null) {
            val bundle = Bundle()
            bundle.putString("param_otp_token", otp)
            bundle.putLong("param_session_id", sessionId)

            val intent = Intent()
            intent.putExtras(bundle)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        } else {
            if (isEmail) {
                otpBinding.llVerifyOtp.showLoading(true, getString(R.string.verifying_email))
            } else {
                otpBinding.llVerifyOtp.showLoading(true, getString(R.string.verifying_mobile_no))
            }
            val contact = contact
            if (contact != null) {
                // Only one of mobile and email is kept in the data manager; the other is cleared
                // to an empty string.
                if (isMobile) {
                    viewModel.getDataManager().setUserMobile(contact)
                    viewModel.getDataManager().setUserEmail("")
                } else {
                    viewModel.getDataManager().setUserMobile("")
                    viewModel.getDataManager().setUserEmail(contact)
                }
                verifyListener?.onOtpSubmit(contact, otp, otpType, sessionId, isManual)
                // Puts the verify button back to its idle state 800 ms after submitting, while the
                // fragment is still added or visible.
                Handler().postDelayed({
                    if (isAdded || isVisible) {
                        otpBinding.llVerifyOtp.updateState(false, getString(R.string.verify_otp), R.drawable.ic_lock_new)
                    }
                }, 800)
            }
        }
    }

    private fun resendOtp() {
        // Hidden at once to stop repeat taps; the generate observer's states decide what is shown
        // next.
        otpBinding.tvResendOtp.visibility = View.GONE
        contact?.let {
            viewModel.resendOtp(it, organizationId, otpType, false, otpEventType)
        }
    }

    private fun requestCallOtp() {
        if (manualOtpSetting == ApiConstants.SecureOption.YES.value) {
            contact?.let {
                // The true flag asks the view model for the code by call instead of by message.
                viewModel.resendOtp(it, organizationId, otpType, true, otpEventType)
            }
        } else {
            showMessage(R.string.this_feature_not_available)
        }
    }

    private fun startResendTimer(isCallRequest: Boolean) {
        // Lowers the count before posting. From 16 the text shows 15 down to 1 once a second, and
        // the tick after the count reaches 0 shows the resend controls, about 16 seconds after
        // success. If the count is already at 0 or below, the next tick shows the controls.
        resendCountdown--
        // Kept so that onStop can cancel the next tick.
        resendRunnable = Runnable {
            // Ticks that fire while the fragment is hidden or detached do nothing and do not
            // repost, which ends the chain.
            if (isAdded && isVisible) {
                if (resendCountdown <= 0) {
                    setResendControlsVisible(true)
                } else {
                    otpBinding.tvResendTimer.visibility = View.VISIBLE
                    otpBinding.tvResendTimer.setTextColor(resources.getColor(R.color.gray100))
                    if (isCallRequest) {
                        otpBinding.tvResendTimer.text = getString(R.string.retry_via_call_in_seconds,
                                resendCountdown.toString())
                    } else {
                        otpBinding.tvResendTimer.text = getString(R.string.resend_code_in,
                                resendCountdown.toString())
                    }
                    startResendTimer(isCallRequest)
                }
            }
        }
        resendHandler.postDelayed(resendRunnable!!, 1000)
    }

    /**
     * Hiding leaves the timer text as it is; only showing the controls hides the timer.
     */
    private fun setResendControlsVisible(isVisible: Boolean) {
        if (isVisible) {
            otpBinding.tvResendTimer.visibility = View.GONE
        }
        otpBinding.tvResendOtp.visibility = isVisible.toVisibility()
        if (manualOtpSetting == ApiConstants.SecureOption.YES.value) {
            otpBinding.tvCallOtp.visibility = isVisible.toVisibility()
            otpBinding.viewDivider.visibility = isVisible.toVisibility()
        }
    }

    /**
     * Always restores 16 seconds; the flag is not read.
     */
    private fun resetCountdown(isFromNative: Boolean) {
        resendCountdown = 16
    }

    interface OpenContactUsListener {
        fun onSendOtp()
        fun onSendManualOtp()
    }

    interface OnOtpVerifyListener {
        fun onOtpSubmit(contact: String?, otp: String, otpType: Int, sessionId: Long, isManual: Boolean)
    }

    companion object {
        @JvmStatic
        fun newInstance(isManual: Int, otpEventType: ApiConstants.OtpEventType) =
                OtpFragment().apply {
                    arguments = Bundle().apply {
                        putInt("param_manual_otp", isManual)
                        putString("PARAM_OTP_EVENT_TYPE", otpEventType.eventType)
                    }
                }
    }

    inner class SMSBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent with a "PARAM_SMS" string fills and verifies the code. Any other intent,
            // or a null value, only shows a prompt to type the code.
            if (intent.hasExtra("PARAM_SMS")) {
                intent.getStringExtra("PARAM_SMS")?.let {
                    fillAndVerifyOtp(it)
                    return
                }
            }
            showMessage(R.string.please_enter_otp)
        }
    }

    /**
     * The SMS path skips the four-digit check that validateAndVerify applies to typed input.
     */
    private fun fillAndVerifyOtp(otp: String) {
        otpBinding.etOtp.setText(otp)
        verifyOtp(otp)
    }

    /**
     * Kotlin's first() throws NoSuchElementException if the helper returns no hashes.
     */
    fun getAppHash(): String = AppHashHelper(requireContext()).getHashes().first()

    /**
     * Starts the Play services SMS Retriever on each resume; success and failure are only logged.
     */
    private fun registerSmsRetriever() {
        val client = SmsRetriever.getClient(requireActivity())

        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            Log.e("SMS", "success")
        }
        task.addOnFailureListener {
            Log.d("SMS", "failure")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement an interface leaves that listener null, and calls through
        // it are skipped.
        listener = context as? OpenContactUsListener
        verifyListener = context as? OnOtpVerifyListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        otpBinding = FragmentOtpBinding.inflate(inflater, container, false)
        val view = otpBinding.root
        // Injection must come before vmFactory is used to build the view model on the next line.
        getFragmentComponent().inject(this)
        viewModel = ViewModelProvider(this, vmFactory).get(LoginBottomSheetActivityViewModel::class.java)
        // Observing starts before setUp so the generate request from setUp is seen.
        observeOtpState()

        arguments?.let {
            manualOtp = it.getInt("param_manual_otp")
            otpEventType = it.getString("PARAM_OTP_EVENT_TYPE")
        }

        // Runs after the arguments are read, so manualOtp and otpEventType are already set here.
        setUp(view)

        smsReceiver = SMSBroadcastReceiver()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        smsReceiver = null
    }

    /**
     * Pairs with onResume: the receiver is only registered while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        smsReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }
    }

    override fun onResume() {
        super.onResume()
        smsReceiver?.let {
            registerSmsRetriever()
            // Listens on LocalBroadcastManager for the "INTENT_FILTER_SMS" action, so only
            // broadcasts sent through that manager in this app reach the receiver.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, IntentFilter("INTENT_FILTER_SMS"))
        }
    }

    override fun onStart() {
        super.onStart()
        // Restarts ticking from the current count, which goes on lowering it; a count already at 0
        // or below shows the controls on the next tick.
        if (resendPending) {
            resendPending = false
            startResendTimer(false)
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels the next tick held in resendRunnable. The flag is set even when no timer was
        // running, so the next onStart always starts ticking.
        resendRunnable?.let {
            resendHandler.removeCallbacks(it)
        }
        resendPending = true
    }

    override fun onSendOtpRequested() {
        // Chooses the manual or automatic send callback on the host by the public isManual flag.
        if (isManual) {
            listener?.onSendManualOtp()
        } else {
            listener?.onSendOtp()
        }
    }
}
