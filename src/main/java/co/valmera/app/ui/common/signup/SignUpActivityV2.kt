/*
 * Collects the last sign-up details (a name plus either an email or a mobile number) from a user
 * who has already passed a login step, then registers them. onCreate reads the login identifier,
 * OTP token, session id and org flags from the Intent, and setupViews builds the form from those
 * flags. On submit, the form is checked locally and then either sent straight to
 * SignUpViewModel.signUp or routed first through LoginBottomSheetActivity for verification. The
 * ViewModel's result comes back through the observed sign-up state, which opens verification or
 * moves the app to a home screen.
 */
package co.valmera.app.ui.common.signup

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.databinding.ActivitySignupV2Binding
import co.valmera.app.data.events.AnalyticsEvent
import co.valmera.app.data.analytics.AppTracker
import co.valmera.app.data.analytics.tracker.EventTracker
import co.valmera.app.data.analytics.logger.AnalyticsLogger
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.base.ToolbarConfig
import co.valmera.app.ui.base.UiState
import co.valmera.app.ui.common.extensions.isFromParent
import co.valmera.app.ui.common.extensions.isValidMobile
import co.valmera.app.ui.common.extensions.isYes
import co.valmera.app.ui.common.extensions.shake
import co.valmera.app.ui.common.utils.toVisibility
import app.signup.country.NextScreen
import app.signup.country.SignUpViewModel
import co.valmera.app.ui.common.signup.country.CountryCodePicker
import co.valmera.app.utils.ApiConstants.UserType.PARENT
import co.valmera.app.utils.ApiConstants.UserType.STUDENT
import co.valmera.app.utils.ApiConstants.YesNo.NO
import co.valmera.app.utils.ApiConstants.YesNo.YES
import co.valmera.app.util.FingerprinterProvider
import co.valmera.app.util.UserIdHelper
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.yasir.R
import f.n.a.a.d_2
import f.n.a.a.i.f_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Implements CountryPickListener so the CountryCodePicker opened from the country code label can
 * report the chosen country back through onCountrySelected.
 */
class SignUpActivityV2 : BaseActivity(), CountryCodePicker.CountryPickListener {

    private lateinit var binding: ActivitySignupV2Binding
    private lateinit var viewModel: SignUpViewModel
    /**
     * Holds the list produced by sortCountries, so it already contains the letter header entries
     * the picker shows.
     */
    private var countryList: ArrayList<CountryResponse>? = null
    /**
     * Read by the country picker as its starting position and by submitSignUp for the dial code.
     */
    private var selectedCountry: CountryResponse? = null

    // 0: signed in with a mobile number, 1: signed in with an email address
    private var loginType = 0
    /**
     * The identifier the user logged in with: a mobile number when loginType is 0, an email when
     * it is 1. submitSignUp dereferences it with !!, which relies on the onCreate check.
     */
    private var mobileOrEmail: String? = null
    /**
     * Both start from the Intent and are replaced by the values returned from the verification
     * sheet in onActivityResult.
     */
    private var otpToken: String = ""
    private var sessionId: Long = 0L
    /**
     * Starts false and flips on the first tap of a locked name field, so the explanatory toast
     * appears once.
     */
    private var nameSetByTutor = false
    private var countryCode: String = ""
    private var userDetails: UserBaseModel? = null
    /**
     * True only for mobile logins, and only until a new country is picked. While true, a valid
     * submit skips the verification sheet.
     */
    private var autoSubmit = false
    private var retryViaCallEnabled = NO.value
    private var mobileVerificationRequired = NO.value
    private var startedByGuest = NO.value

    private var isEmailRequired = false
    private var parentLoginAvailable = false

    /**
     * Both lateinit; setupViewModel assigns them, so submitSignUp must not run before onCreate
     * finishes.
     */
    lateinit var fingerprinterProvider: FingerprinterProvider
    lateinit var fingerprinter: d_2

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignupV2Binding.inflate(layoutInflater).also { setContentView(it.root) }
        intent?.let {
            // Any missing required extra, or a session id of 0, closes the screen at once. The
            // return exits onCreate before the ViewModel or views are set up.
            if (intent.getStringExtra("param_mobile_number_or_email") == null || intent.getParcelableExtra<UserBaseModel>("param_details") == null || intent.getStringExtra(
                    "param_otp_token"
                ) == null || intent.getStringExtra(
                    "param_country_code"
                ) == null || intent.getLongExtra("param_session_id", 0) == 0L
            ) {
                finish()
                return
            }

            mobileOrEmail = intent.getStringExtra("param_mobile_number_or_email")
            loginType = intent.getIntExtra("param_login_type", 0)
            // A mobile login already proved the number, so submits go straight through unless the
            // country is changed later.
            if (loginType == 0) autoSubmit = true
            userDetails = intent.getParcelableExtra("param_details")
            sessionId = intent.getLongExtra("param_session_id", 0)
            otpToken = intent.getStringExtra("param_otp_token") ?: ""
            countryCode = intent.getStringExtra("param_country_code") ?: ""
            mobileVerificationRequired =
                intent.getIntExtra("param_is_mobile_verification_required", NO.value)
            retryViaCallEnabled =
                intent.getIntExtra("param_is_retry_via_call_enabled", YES.value)
            // The raw list is regrouped with header rows before it is stored, so the picker
            // receives the grouped form.
            intent.getParcelableArrayListExtra<CountryResponse>("param_country")?.let {
                countryList = sortCountries(it)
            }
            startedByGuest = intent.getIntExtra("param_startedby_guest", NO.value)
            isEmailRequired = intent.getIntExtra("param_is_email_required", NO.value) == YES.value
            parentLoginAvailable = intent.getIntExtra("param_parent_login_available", NO.value) == YES.value
        }
        // setupViewModel must run first: setupViews reads org settings through
        // viewModel.getDataManager().
        setupViewModel()
        setupViews()
    }

    private fun setupViewModel() {
        // Injection supplies vmFactory, so it has to happen before the ViewModelProvider line.
        getActivityComponent()?.inject(this)
        viewModel =
            ViewModelProvider(this, vmFactory)[SignUpViewModel::class.java]
        // Every sign-up state change, including loading, passes through observeViewState for as
        // long as this activity's lifecycle is active.
        viewModel.getSignUpState().observe(this) {
            observeViewState(it)
        }
        fingerprinterProvider = FingerprinterProvider(ValmeraApplication.context)
        fingerprinter = fingerprinterProvider.getFingerprinter(3)
    }

    /**
     * Wires all listeners and shapes the form for loginType. Submit starts disabled and is
     * re-evaluated by the text watchers.
     */
    private fun setupViews() {
        val orgSettings = viewModel.getDataManager().getOrgSettings()
        // When org settings or their countryISO are absent, the label keeps its layout text.
        val countryIso = orgSettings?.data?.countryISO?.let { "+$it" }
        countryIso?.let {
            binding.tvCountryCode.text = it
        }

        binding.ivBack.setOnClickListener { onBackClicked(this, it) }

        // The parent checkbox group shows only when the Intent allowed parent login and the user's
        // type passes isFromParent.
        binding.groupParentLogin.visibility =
            if (parentLoginAvailable && userDetails?.type.isFromParent()) View.VISIBLE else View.GONE

        // A mobile login hides the mobile field because the number is already known. The email
        // field is shown only if the org requires email.
        when (loginType) {
            0 -> {
                binding.llMobile.visibility = View.GONE
                if (isEmailRequired) {
                    binding.tvTitle.text = getString(R.string.almost_done)
                    binding.tvSubtitle.text = getString(R.string.enter_name_and_email_address)
                    binding.llEmail.visibility = View.VISIBLE
                } else {
                    binding.tvTitle.text = getString(R.string.may_we_know_your_name)
                    binding.tvSubtitle.text = getString(R.string.please_enter_your_name)
                    binding.llEmail.visibility = View.GONE
                }
            }

            // An email login always asks for a mobile number next to the name.
            1 -> {
                binding.tvTitle.text = getString(R.string.almost_done)
                binding.tvSubtitle.text = getString(R.string.enter_name_and_mobile_number)
                binding.llEmail.visibility = View.GONE
            }
        }

        val mobileRegex = viewModel.getDataManager().getOrgSettings()?.data?.mobileRegex
        val mobileRegexValidator =
            if (mobileRegex != null) Regex(mobileRegex) else null
        val countryIsoCode = viewModel.getDataManager().getOrgSettings()?.data?.countryISO
        // Example: loginType 0, org ISO "12" and number "555" produce "+12-555". An email login
        // shows the email unchanged.
        val initialMobile =
            if (loginType == 0) "+$countryIsoCode-$mobileOrEmail" else "$mobileOrEmail"
        // The identifier is wrapped in a black font tag and then placed into the localized
        // sentence, so only that part is styled.
        val htmlText = "<font color='#000000'>$initialMobile</font>"

        // From API N the two-argument fromHtml with legacy mode is used. Older versions take the
        // deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.tvLoggingInUsing.text =
                Html.fromHtml(getString(R.string.you_are_logging_in_using, htmlText), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            binding.tvLoggingInUsing.text = Html.fromHtml(getString(R.string.you_are_logging_in_using, htmlText))
        }

        binding.cbParentLogin.setOnCheckedChangeListener { _, isChecked ->
            binding.tvParentHint.visibility = if (isChecked) View.VISIBLE else View.GONE
        }

        binding.ivParentInfo.setOnClickListener { onParentInfoClicked(this, it) }

        binding.btnSubmit.setOnClickListener {
            onSubmitClicked(binding, this, countryIsoCode, mobileRegexValidator, it)
        }
        // Stays disabled until a text watcher finds every required field filled.
        binding.btnSubmit.isEnabled = false

        binding.tvCountryCode.setOnClickListener { onCountryCodeClicked(this, it) }

        // All three watchers clear their field's error label and recompute the submit button after
        // each edit.
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                binding.tvErrorName.visibility = View.GONE
                updateSubmitButtonState()
            }
        })
        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                binding.tvErrorEmail.visibility = View.GONE
                updateSubmitButtonState()
            }
        })
        binding.etMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                binding.tvErrorPhone.visibility = View.GONE
                updateSubmitButtonState()
            }
        })

        // The country picker scrolls to selectedCountry, so it is resolved here from the code passed
        // in.
        selectedCountry = findDefaultCountry()
        // Runs after the watchers are registered, so prefilled text triggers them and can enable
        // submit with no user typing.
        prefillFields()
    }

    private fun observeViewState(uiState: UiState) {
        // The progress bar is visible only while the state is LOADING.
        binding.progressBar.visibility = (uiState.status == ResourceStatus.LOADING).toVisibility()
        when (uiState.status) {
            ResourceStatus.LOADING -> {
                binding.btnSubmit.isEnabled = false
            }

            ResourceStatus.SUCCESS -> {
                // OPEN_OTP sends the user to the verification sheet. The sheet's result later
                // comes back through onActivityResult.
                if (uiState.data == NextScreen.OPEN_OTP) {
                    openLoginBottomSheet()
                } else if (uiState.data == NextScreen.OPEN_HOME) {
                    // The stored user id is pushed to UserIdHelper before tracking and navigation,
                    // so those steps see it.
                    viewModel.getDataManager().getUserId()?.let {
                        UserIdHelper.setUserId(it)
                    }
                    EventTracker.trackEvent("Signed up", context = this@SignUpActivityV2)
                    navigateAfterSignUp()
                }
                // Submit is re-enabled after both success and error, undoing the disable set
                // during loading.
                binding.btnSubmit.isEnabled = true
            }

            ResourceStatus.ERROR -> {
                binding.btnSubmit.isEnabled = true
            }

            else -> {}
        }
    }

    /**
     * Fires only for a prefilled, locked name. The toast shows on the first tap and later taps do
     * nothing.
     */
    private fun onNameFieldClicked(activity: SignUpActivityV2, view: View?) {
        if (!activity.nameSetByTutor) {
            activity.showToast(getString(R.string.name_has_been_set_by_your_tutor), true)
            activity.nameSetByTutor = true
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure, shaking that field's error label.
     * Only one of the email or mobile checks applies, chosen by loginType.
     */
    private fun onSubmitClicked(
        binding: ActivitySignupV2Binding,
        activity: SignUpActivityV2,
        countryIso: String?,
        mobileRegexValidator: Regex?,
        view: View,
    ) {
        // Uses isEmpty, so a name of only spaces passes here, although the button-state check
        // treats it as blank.
        if (binding.etName.text.toString().isEmpty()) {
            binding.tvErrorName.text = getString(R.string.fill_this_too)
            binding.tvErrorName.visibility = View.VISIBLE
            binding.tvErrorName.shake()
            return
        } else if (loginType == 0 && isEmailRequired) {
            if (binding.etEmail.text.toString().isEmpty()) {
                binding.tvErrorEmail.text = getString(R.string.enter_valid_email)
                binding.tvErrorEmail.visibility = View.VISIBLE
                binding.tvErrorEmail.shake()
                return
            } else if (!viewModel.isValidEmail(binding.etEmail.text.toString().trim { it <= ' ' })) {
                binding.tvErrorEmail.text = getString(R.string.enter_valid_email)
                binding.tvErrorEmail.visibility = View.VISIBLE
                binding.tvErrorEmail.shake()
                return
            }
        } else if (loginType == 1 && binding.etMobile.text.toString().isEmpty()) {
            binding.tvErrorPhone.text = getString(R.string.enter_valid_mobile)
            binding.tvErrorPhone.visibility = View.VISIBLE
            binding.tvErrorPhone.shake()
            return
        }

        val mobileNumber = mobileOrEmail
        // Both sides have "+" removed first, so a stored "12" and a shown "+12" match. A different
        // country skips the regex check and submits at once.
        if (countryIso?.replace("+", "") != binding.tvCountryCode.text.toString().replace("+", "")) {
            submitSignUp()
        } else if (!isValidMobile(
                if (activity.loginType == 0) mobileNumber else binding.etMobile.text.toString(),
                mobileRegexValidator
            )
        ) {
            // The error is shown on the phone label even for mobile logins, where the mobile field
            // is hidden and the number came from mobileOrEmail.
            binding.tvErrorPhone.text = getString(R.string.invalid_mobile_info)
            binding.tvErrorPhone.visibility = View.VISIBLE
            binding.tvErrorPhone.shake()
        } else if (autoSubmit) {
            submitSignUp()
        } else if (mobileVerificationRequired == YES.value) {
            openLoginBottomSheet()
        } else {
            submitSignUp()
        }
    }

    private fun onCountryCodeClicked(activity: SignUpActivityV2, view: View?) {
        // A null country list opens the picker empty instead of failing.
        CountryCodePicker(activity, selectedCountry, countryList ?: arrayListOf(), activity).apply {
            initViews()
            show()
        }
    }

    private fun onBackClicked(activity: SignUpActivityV2, view: View?) {
        activity.onBackPressed()
    }

    private fun onParentInfoClicked(activity: SignUpActivityV2, v: View?) {
        activity.showParentLoginInfoDialog()
    }

    /**
     * The dialog window gets a transparent background so the inflated layout draws its own shape.
     * The button inside only dismisses the dialog.
     */
    private fun showParentLoginInfoDialog() {
        val alertDialog = AlertDialog.Builder(this)
        val dialogView: View =
            layoutInflater.inflate(R.layout.dialog_parent_login_info, null)
        alertDialog.setView(dialogView)

        alertDialog.setCancelable(true)
        val dialog = alertDialog.create()
        dialogView.findViewById<AppCompatButton>(R.id.btnUnderStood).setOnClickListener { dialog.dismiss() }
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Opens the login sheet in verification-only mode, passing the value the user just typed
     * (mobile, or email when required) as the second parameter.
     */
    private fun openLoginBottomSheet() {
        val deepLinkModel = DeeplinkModel()

        deepLinkModel.screen = "UTIL_LOGIN_REGISTRATION"
        deepLinkModel.paramOne = "verification_only"
        // For a mobile login without required email there is nothing new to verify, so an empty
        // string is sent.
        deepLinkModel.paramTwo = when {
            loginType == 1 -> binding.etMobile.text?.toString()
            loginType == 0 && isEmailRequired -> binding.etEmail.text?.toString()
            else -> ""
        }

        val intent = Intent(this, LoginBottomSheetActivity::class.java)
        intent.putExtra("DEEPLINK_MODEL", deepLinkModel)
        // The same request code is checked in onActivityResult to resume the submission.
        startActivityForResult(intent, 1354)
    }

    /**
     * Locks fields already known from userDetails so they cannot be edited. Nothing changes when
     * userDetails is null.
     */
    private fun prefillFields() {
        userDetails?.let {
            // A known name becomes non-focusable with no input type. Its click handler then
            // explains the lock through onNameFieldClicked.
            if (it.name.isNullOrEmpty().not()) {
                binding.etName.setText(it.name)
                binding.llName.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                binding.etName.isFocusable = false
                binding.etName.inputType = InputType.TYPE_NULL
                binding.etName.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
                binding.etName.setOnClickListener {
                    onNameFieldClicked(this, it)
                }
            } else {
                binding.etName.isEnabled = true
                binding.etName.setTextColor(ContextCompat.getColor(this, R.color.black))
            }

            it.mobile?.let { mobile ->
                if (loginType == 1 && mobile.isEmpty().not()) {
                    var finalNumber = mobile
                    // Numbers of 10 characters or fewer are kept as given. Longer ones lose one
                    // leading prefix, for example "09876543210" becomes "9876543210".
                    if (mobile.length > 10) {
                        finalNumber = if (mobile.startsWith("0")) {
                            mobile.substring(1)
                        } else if (mobile.startsWith("91")) {
                            mobile.substring(2)
                        } else if (mobile.startsWith("+91")) {
                            mobile.substring(3)
                        } else {
                            mobile
                        }
                    }
                    binding.etMobile.setText(finalNumber)
                    binding.etMobile.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                    binding.etMobile.isFocusable = false
                    binding.etMobile.inputType = InputType.TYPE_NULL
                }
            }
            // An email from the profile fills and locks the email field only for mobile logins,
            // the only case where that field can be visible.
            it.email?.let { email ->
                if (loginType == 0 && email.isEmpty().not()) {
                    binding.etEmail.setText(email)
                    binding.etEmail.isFocusable = false
                    binding.etEmail.inputType = InputType.TYPE_NULL
                    binding.etEmail.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                }
            }
        }
    }

    /**
     * Clearing the mobile text fires its watcher, so for email logins submit is disabled again
     * until a number is typed. The label then shows countryISO as stored, without an added "+".
     */
    override fun onCountrySelected(countryResponse: CountryResponse) {
        // A new country means the shown number no longer applies. The mobile field is cleared and
        // opened for typing, and autoSubmit is turned off so submit goes through the verification
        // branches.
        autoSubmit = false
        binding.etMobile.setText("")
        binding.etMobile.isFocusableInTouchMode = true
        binding.etMobile.inputType = InputType.TYPE_CLASS_PHONE
        selectedCountry = countryResponse
        binding.tvCountryCode.text = countryResponse.countryISO
    }

    override fun getToolbarConfig(): ToolbarConfig = viewModel.getToolbarConfig()

    override fun onBackPressed() {
        // A guest-started flow restarts from the splash screen in a new task. Otherwise the caller
        // gets RESULT_OK with the identifier under "param_email_num".
        if (startedByGuest.isYes()) {
            startActivity(Intent(this, KSplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
            })
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("param_email_num", mobileOrEmail)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        super.onBackPressed()
    }

    /**
     * Only a successful return from the verification sheet continues sign-up. Cancelling it leaves
     * the form as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1354 && resultCode == Activity.RESULT_OK) {
            // Missing extras become "" and 0L, which are passed on to signUp as they are.
            this.otpToken = data?.getStringExtra("param_otp_token") ?: ""
            this.sessionId = data?.getLongExtra("param_session_id", 0L) ?: 0L
            submitSignUp()
        }
    }

    // Inserts a header entry before each group of countries sharing a first letter
    private fun sortCountries(list: ArrayList<CountryResponse>?): ArrayList<CountryResponse> {
        // Expects input already sorted by name: each entry is compared only with the one before
        // it. Every countryname must be non-null and non-empty, or the !! or [0] throws.
        val countryList = ArrayList<CountryResponse>()
        var i = 0
        list?.forEach {
            // Example: Albania, Algeria, Belgium gives header "A", Albania, Algeria, header "B",
            // Belgium. The letter comparison ignores case.
            if (i == 0) {
                val c = CountryResponse()
                c.countryname = it.countryname!![0].toString().uppercase(Locale.getDefault())
                c.header = true
                countryList.add(c)
                countryList.add(it)
            } else if (it.countryname!![0].toString().lowercase(Locale.getDefault()) == list[i - 1].countryname!![0].toString().lowercase(Locale.getDefault()))
                countryList.add(it)
            else {
                val c = CountryResponse()
                c.countryname = it.countryname!![0].toString().uppercase(Locale.getDefault())
                c.header = true
                countryList.add(c)
                countryList.add(it)
            }
            i++
        }
        return countryList
    }

    /**
     * Matches courtryCode against the Intent's country code, ignoring case. Returns null when the
     * list is missing or empty, or when nothing matches.
     */
    private fun findDefaultCountry() = if (countryList.isNullOrEmpty().not()) {
        countryList?.find { it.courtryCode.equals(countryCode, true) }
    } else {
        null
    }

    private fun updateSubmitButtonState() {
        // Uses isNullOrBlank, so whitespace-only input keeps the button disabled. Fields hidden
        // for the current loginType never count as empty.
        val nameEmpty = binding.etName.text.isNullOrBlank()
        val emailEmpty =
            if (loginType == 0 && isEmailRequired) binding.etEmail.text.isNullOrBlank() else false
        val phoneEmpty =
            if (loginType == 1) binding.etMobile.text.isNullOrBlank() else false

        val shouldDisable = nameEmpty || emailEmpty || phoneEmpty
        binding.btnSubmit.isEnabled = !shouldDisable
    }

    /**
     * Builds the request from the form and launches signUp from the callback below. The outcome
     * arrives through the observed sign-up state, not as a return value.
     */
    private fun submitSignUp() {
        val name = binding.etName.text.toString().trim { it <= ' ' }
        val email: String?
        val phone: String?

        if (loginType != 0) {
            // For an email login the typed number is the phone and the login email stays the
            // email. A mobile login reverses this, and email is null when not required.
            phone = binding.etMobile.text.toString().trim { it <= ' ' }
            email = mobileOrEmail!!
        } else {
            email = if (isEmailRequired) binding.etEmail.text.toString().trim { it <= ' ' } else null
            phone = mobileOrEmail!!
        }

        // The picked country's code is cleaned of surrounding whitespace, "+", spaces and commas,
        // so " +12 3," becomes "123". With no country or an empty code it falls back to "91".
        val countryDialCode = selectedCountry?.countryISO?.takeIf { it.isNotEmpty() }?.trim { it <= ' ' }?.replace("+", "")?.replace(" ", "")?.replace(",", "") ?: "91"
        // Users whose type does not pass isFromParent keep their own type. Otherwise the checkbox
        // decides between PARENT and STUDENT.
        val userType = if (!userDetails?.type.isFromParent()) userDetails?.type else if (binding.cbParentLogin.isChecked) PARENT.value else STUDENT.value

        // The value handed to this callback becomes the last argument of signUp. The call is
        // launched on the main dispatcher.
        fingerprinter.a(f_2.STABLE) { fingerPrintResult ->
            CoroutineScope(Dispatchers.Main).launch {
                viewModel.signUp(
                    userType,
                    name,
                    countryDialCode,
                    phone,
                    email,
                    otpToken,
                    sessionId,
                    fingerPrintResult
                )
            }
        }
    }

    private fun navigateAfterSignUp() {
        // Only students send the APP_LAUNCH event and the "new_user_registered" log before opening
        // the student home.
        val intent = if (viewModel.isStudent()) {
            viewModel.sendAnalyticsEvent(AnalyticsEvent.APP_LAUNCH.eventId, null, null, null, null)
            AnalyticsLogger.logEvent(this, "new_user_registered", null)

            Intent(this, StudentHomeActivity::class.java)
        } else {
            // Non-students go to LoginLandingActivity or HomeActivity, as
            // viewModel.shouldShowLoginLanding decides.
            if (viewModel.shouldShowLoginLanding()) {
                Intent(this, LoginLandingActivity::class.java)
            } else {
                Intent(this, HomeActivity::class.java)
            }
        }
        AppTracker.onSignUpComplete(this)
        // Clearing the task means back cannot return to this form or the login screens before it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent)
        finish()
    }

}
