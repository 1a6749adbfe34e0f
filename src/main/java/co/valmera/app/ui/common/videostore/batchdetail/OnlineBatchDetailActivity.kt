/*
 * Shows an online course's detail screen as a tabbed pager and drives its tutor options, sharing,
 * survey and purchase flows. onCreate reads the course extras and asks the presenter for survey
 * and tab data; the pager is built only when onBatchTabsSettingsReceived or
 * onBatchTabsSettingsUpdated runs, while onOverviewFetched stores the metadata and overview model
 * that most later decisions read. Buying runs from checkStateAndProceed through initiatePayment
 * and the order callbacks to startPaymentActivity, with coupon, order and installment fields
 * carried between those steps and cleared after a successful payment result. Child screens report
 * back through onActivityResult by request code, and a finished purchase, edit or reload restarts
 * this activity with fresh extras.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.app.Activity
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.tracking.AnalyticsTracker
import co.valmera.app.data.analytics.events.EventsLogger
import co.valmera.app.data.analytics.logger.BundleEventLogger
import co.valmera.app.data.analytics.manager.AnalyticsManager
import co.valmera.app.data.funnel.FunnelEvent
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.common.helpers.adapters.BatchPagerAdapter
import co.valmera.app.ui.common.helpers.dialogs.ConfirmationDialog
import co.valmera.app.ui.common.live.LiveCoursesFragment
import online.valrelin.presenter.OnlineOverviewContract
import online.valrelin.presenter.OnlineOverviewView
import co.valmera.app.ui.common.videostore.coursedetail.content.ContentFragment
import co.valmera.app.ui.common.videostore.coursedetail.content.ContentFragmentListener
import co.valmera.app.ui.common.videostore.coursedetail.overview.InstallmentSheet
import co.valmera.app.ui.common.videostore.coursedetail.overview.OverviewFragment
import co.valmera.app.ui.common.videostore.coursedetail.overview.OverviewFragmentListener
import co.valmera.app.ui.common.videostore.coursedetail.overview.StateAdapter
import co.valmera.app.ui.common.videostore.coursedetail.overview.share.ShareCourseAdapter
import co.valmera.app.ui.common.videostore.coursedetail.updates.UpdatesFragment
import co.valmera.app.ui.tutor.batchdetails.announcements.list.AnnouncementFragment
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.app.ui.tutor.batchdetails.live.LiveTabFragment
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.ArrayUtils
import co.valmera.app.utils.CurrencyUtils
import co.valmera.app.utils.DateFormatUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.events.CourseDeletedEvent
import co.valmera.app.utils.events.ScreenClosedEvent
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.app.ui.common.videostore.batchdetail.overview.permissions.CourseResellPermissionsActivity
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity
import co.valmera.app.ui.tutor.batchdetails.students.BatchStudentFragment
import co.valmera.app.ui.tutor.batchdetails.students.StudentsFragment
import co.valmera.yasir.R
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import f.w.a.g.c_2
import f.w.a.h.b_2
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_online_batch_detail.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the presenter's view and as the listener for the overview, content, announcement, live,
 * students and updates fragments, the share adapter and the installment sheet; those components
 * call back into the overrides below.
 */
class OnlineBatchDetailActivity: BaseActivity(), OnlineOverviewView, OverviewFragmentListener, ContentFragmentListener,
    AnnouncementFragment.AnnouncementListener, LiveTabFragment.LiveTabListener, StudentsFragment.StudentsListener,
    UpdatesFragment.UpdatesListener, ShareCourseAdapter.ShareClickListener, InstallmentSheet.InstallmentListener {

    /**
     * Stays -1 until onCreate reads PARAM_COURSE_ID; without that extra the activity finishes
     * before anything else is set up.
     */
    private var courseId: Int = -1
    private var batchId: Int = -1
    private var courseName: String? = null
    /**
     * Set from PARAM_COURSE_PURCHASED by the relaunch in onCoursePurchased; onOverviewFetched
     * clears it after showing the success UI, so later overview fetches do not repeat it.
     */
    private var purchased: Boolean = false
    /**
     * Texts for the installment success dialog, filled from the intent or by startPaymentActivity
     * and forwarded on relaunch; showPurchaseSuccess picks the dialog only when heading and
     * subtext are both non-null.
     */
    private var purchasedInstallmentHeading: String? = null
    private var purchasedInstallmentSubText: String? = null
    private var purchasedInstallmentButtonText: String? = null
    /**
     * When true, onOverviewFetched opens the social share sheet as soon as the overview arrives,
     * provided the course allows share objects.
     */
    private var showShare: Boolean = false

    /**
     * Copied from metaData.isPurchased on every onOverviewFetched and -1 until then; sent with
     * funnel events and read by isCoursePurchased and onDestroy.
     */
    private var purchaseStatus: Int? = -1
    /**
     * Set by onPaymentStatusUpdated; a true value makes the next onOverviewFetched open the share
     * sheet automatically.
     */
    private var paymentStatus: Int? = -1

    /**
     * Follows the state picker's checkbox and is sent with subscribeCourse after a successful
     * payment.
     */
    private var defaultStateChecked: Boolean = false
    /**
     * Current state for domestic payments, replaced by the picker or filled field by field through
     * updateSelectedState; its name and key go to the payment screen and to subscribeCourse.
     */
    private var selectedState = GetOverviewModel.States()

    /**
     * Recreated on every setupViewPager call; the add*Tab methods, openContentTab and the
     * PARAM_TAB lookup all resolve titles through it.
     */
    private var pagerAdapter: BatchPagerAdapter? = null
    private var overviewFragment: OverviewFragment? = null
    private var contentFragment: ContentFragment? = null
    private var announcementFragment: AnnouncementFragment? = null
    private var studentsFragment: BatchStudentFragment? = null
    private var updatesFragment: UpdatesFragment? = null
    private var liveFragment: LiveCoursesFragment? = null
    /**
     * Replaced only when a received settings object has at least one tab, so an empty response
     * keeps the previous ordering, or the defaults if none was stored.
     */
    private var batchTabsSettings: BatchTabsOrderSettings? = null

    /**
     * Rebuilt by setupOptionsBottomSheet on each overview fetch and opened by onInfoClick.
     */
    private var optionsBottomSheet : BottomSheetDialog?=null
    /**
     * Latest metadata from onOverviewFetched; its can*, is* and link fields decide which options
     * appear and what their labels say.
     */
    private var metaData: GetOverviewModel.MetaData? =null
    private var overViewModel : GetOverviewModel.OverViewModel? =null
    /**
     * Null until an overview that lists states arrives, so showStatePicker does nothing before
     * that.
     */
    private var statePickerSheet: BottomSheetDialog? =null

    private var shareSheet: BottomSheetDialog? =null
    private lateinit var shareCourseAdapter: ShareCourseAdapter

    /**
     * Coupon state set by onCouponApplied and updateRedemptionId, passed to order creation, bundle
     * and payment screens, and reset to 0 and nulls after a successful payment result.
     */
    private var couponApplied: Int = 0
    private var redemptionId: String? = null
    private var couponCode: String? = null

    /**
     * Filled by onOrderCreated and read by proceedToBuy and startPaymentActivity; orderId is
     * cleared after a successful payment.
     */
    private var orderId : String? =null
    private var gatewayOrderId: String?= null
    private var paymentTimeout: Int? = null
    /**
     * Decides whether proceedToBuy detours through the bundle recommendation screen instead of
     * calling purchaseCourse.
     */
    private var showRecommendBundle : Boolean = false
    /**
     * Sticky: once logCourseEvent sees couponUsed true, it stays true for the rest of this
     * activity.
     */
    private var hasCoupon = false
    /**
     * Set through updateInstallmentId; a value BooleanUtils.isValidId accepts lets
     * checkStateAndProceed skip the state picker, and the field is passed to createOrder and
     * purchaseCourse.
     */
    private var installmentId: Int? = -1

    /**
     * Course amount set by updateAmount; analytics log it divided by 100, so 49900 becomes
     * finalAmount 499.0, and getCourseAmount reports null as 0.
     */
    private var amount: Long? = null
    /**
     * Sent with the first COURSE_OVERVIEW funnel event; onCreate overwrites the default with the
     * LAST_FUNNEL_ACTION extra, which may be null.
     */
    private var lastFunnelAction: String? = "default"

    @Inject
    lateinit var presenter: OnlineOverviewContract<OnlineOverviewView>
    private var progressDialog: ProgressDialog?=null

    /**
     * When false, checkInstallmentAlert can still mark an alert pending but shows no sheet;
     * toggled through updateInstallmentAlertEnabled.
     */
    private var installmentAlertEnabled = true
    /**
     * Set once an alert in state 2 with alert content arrives, and exposed through
     * isInstallmentAlertPending.
     */
    private var installmentAlertPending = false

    @Inject
    lateinit var analyticsManager : AnalyticsManager
    /**
     * Mirrors installments.purchasedViaInstallment from the latest overview and is forwarded to
     * the content screens.
     */
    private var purchasedViaInstallment = false
    /**
     * Paid installment numbers copied from the overview just before purchaseCourse and the payment
     * screen, which both receive them.
     */
    private var installmentNumbers : ArrayList<Int>?=null

    /**
     * One-shot guard so trackCourseClicked and the COURSE_OVERVIEW funnel event fire only for the
     * first overview fetch.
     */
    private var overviewTracked: Boolean = false
    private var clickedSource: String? = null

    /**
     * True while the selected pager page is a LiveTabFragment; read through isLiveTabSelected.
     */
    private var liveTabSelected = false

    /**
     * -1 means no installment amount fetched; initiatePayment uses this instead of amount only
     * when BooleanUtils.isValidAmount accepts it, and payActiveInstallment resets it to -1.
     */
    private var installmentPayAmount: Long? = -1
    /**
     * Set by the installment sheet; once true, a back press in alert state 3 leaves the screen
     * instead of showing the sheet again.
     */
    private var installmentAlertDismissed = false

    /**
     * Kept so onOverviewFetched can dismiss a sheet left from an earlier fetch before
     * checkInstallmentAlert shows a new one.
     */
    private var installmentSheet: InstallmentSheet? = null

    /**
     * getCourseAmount turns a null amount into 0, so the non-null assertion here does not throw.
     */
    override fun getPayableAmount(): Long = getCourseAmount()!!

    /**
     * Registered only between onStart and onStop, so a refresh broadcast sent while the screen is
     * hidden does not reload the content tab.
     */
    private val contentRefreshReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals("INTENT_FILTER_REFRESH_CONTENT")){
                contentFragment?.loadData()
            }
        }

    }

    /**
     * Registered in onCreate and removed in onDestroy, so announcements still reach the tab while
     * the activity is stopped; the notice is dropped while announcementFragment is null.
     */
    private val announcementReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val notice = intent.getParcelableExtra<NoticeHistoryItem>("param_new_announcement")
            announcementFragment?.onAnnouncementReceived(notice)
        }
    }

    /**
     * Field names read from the survey response JSON in fetchSurvey.
     */
    private val surveyStatusKey = "survey_status"
    private val htmlKey = "html"
    private val collectorClosedKey = "collector_closed"

    /**
     * Confirming calls updatePublishStatus with 1 for this course; cancelling does nothing. The
     * message uses courseName, which is the intent value until an overview replaces it.
     */
    override fun showPublishDialog(){
        val title = getString(R.string.publish_confirmation)
        val subtitle = java.lang.String.format(getString(R.string.you_are_about_to_publish), courseName)
        val actionText = getString(R.string.publish_caps)

        val dialogCallback = object: ConfirmationDialog.Callback{
            override fun onPositiveClick(viewId: Int) {
                presenter.updatePublishStatus(courseId, 1)
            }

            override fun onNegativeClick(viewId: Int) {}
        }

        val confirmationDialog = ConfirmationDialog(this@OnlineBatchDetailActivity,
                2, R.drawable.ic_publish_dialog,
                title, subtitle, actionText, dialogCallback)

        confirmationDialog.show()
    }

    /**
     * Dependencies are injected before the intent is read, because the role check in the else
     * branch already uses the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_batch_detail)
        injectDependencies()

        // Without a course id nothing can load, so the screen shows an error and closes before
        // requesting data or registering receivers.
        if (!intent.hasExtra("PARAM_COURSE_ID")) {
            showErrorToast(R.string.error_loading_please_try_again)
            finish()
            return
        } else {
            courseId = intent.getIntExtra("PARAM_COURSE_ID", -1)
            courseName = intent.getStringExtra("PARAM_COURSE_NAME")
            purchased = intent.getBooleanExtra("PARAM_COURSE_PURCHASED", false)
            purchasedInstallmentHeading = intent.getStringExtra("PARAM_COURSE_PURCHASED_VIA_INSTALLMENTS_HEADING")
            purchasedInstallmentSubText = intent.getStringExtra("PARAM_COURSE_PURCHASED_VIA_INSTALLMENTS_SUBTEXT")
            purchasedInstallmentButtonText = intent.getStringExtra("PARAM_COURSE_PURCHASED_VIA_INSTALLMENTS_BUTTON")
            showShare = intent.getBooleanExtra("PARAM_COURSE_SHOW_SHARE", false)
            lastFunnelAction = intent.getStringExtra("LAST_FUNNEL_ACTION")

            // Records a course-click event through ApiConstants under the tutor or student role as
            // the presenter reports it.
            if(presenter.isTutor()) {
                ApiConstants.tutor(this, "Course click tutor")
            }else {
                ApiConstants.student(this, "Course click student")
            }
        }

        // Both requests are asynchronous; toolbar and pager are not set up here but in setupUi
        // once a tab-settings callback runs.
        presenter.checkSurvey(this, "$courseId")
        presenter.fetchBatchTab(courseId)

        LocalBroadcastManager.getInstance(this).registerReceiver(announcementReceiver, IntentFilter("announcement_broadcast_event"))


       // A deeplink passed in the intent is followed right away, on top of this screen.
       val deeplinkModel : DeeplinkModel? = intent.getParcelableExtra("PARAM_DEEPLINK_MODEL")
        deeplinkModel?.let {
            DeeplinkNavigator.navigate(this, it, null)
        }

        installmentSheet?.dismiss()
        // Kept for the clickSource property of the course-click event in trackCourseClicked.
        clickedSource = intent?.getStringExtra("PARAM_CLICKED_SOURCE")
    }

    override fun onDestroy() {
        super.onDestroy()

        // The screen-closed event goes out only when the data manager's purchase flag is true and
        // the overview reported the course as not purchased.
        if (BooleanUtils.isTrue(presenter.getDataManager().getCoursePurchasedFlag()) && BooleanUtils.isFalse(purchaseStatus)){
            (application as ValmeraApplication).getRxBus().send(ScreenClosedEvent(OnlineBatchDetailActivity::class.java.name))
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(announcementReceiver)
    }

    override fun onStart() {
        super.onStart()

        LocalBroadcastManager.getInstance(this).
                registerReceiver(contentRefreshReceiver, IntentFilter("INTENT_FILTER_REFRESH_CONTENT"))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(contentRefreshReceiver)
    }

    /**
     * Each field is written in its own try block so one failure drops only that key. If
     * getCurrentUser throws, userBaseModel stays null, the user-based lines throw and are caught,
     * and only the organisation and premium keys remain. A null orgCode passed to JSONObject.put
     * removes that key.
     */
    fun getUserDetailsJson(): JSONObject {
        var userBaseModel: UserBaseModel ?= null
        try {
            userBaseModel = presenter.getCurrentUser()
        }catch (e: Exception){
            e.printStackTrace()
        }
        val userObject = JSONObject()
        try {
            userObject.put("userId", userBaseModel!!.id.toString())
        }catch (e: Exception){
           e.printStackTrace()
        }
        try {
            userObject.put("email", userBaseModel!!.email.toString())
        }catch (e: Exception){
            e.printStackTrace()
        }

        try {
            userObject.put("orgCode", presenter.getOrganizationDetails()?.orgCode)
        }catch (e: Exception){
            e.printStackTrace()
        }

        try {
            userObject.put("orgId", presenter.getOrganizationDetails()?.orgId.toString())

        }catch (e: Exception){
            e.printStackTrace()
        }

        try {
            val isTutorPremium = if(presenter.isTutorPremium()) 1 else 0
            userObject.put("isTutorPremium", isTutorPremium.toString())
        }catch (e: Exception){ e.printStackTrace()}

        try {
            // 1 maps to STUDENT, 2 to PARENT and any other type to TUTOR.
            val userType = when(userBaseModel!!.type){
                1  -> "STUDENT"
                2  -> "PARENT"
                else -> "TUTOR"
            }
            userObject.put("userType", userType)

        }catch (e: Exception){ e.printStackTrace()}

        try {
            // Drops the first three characters of the stored mobile; a shorter value throws and
            // phoneNo is left out.
            val phone = userBaseModel!!.mobile.substring(3)
            userObject.put("phoneNo", phone)
        }catch (e: Exception){ e.printStackTrace()}

        return userObject
    }

    /**
     * The URL from b_2.b, built from the hash and the user JSON, is handed to execute on an
     * anonymous c_2 whose onPostExecute receives the response as a JSONObject on which the launch
     * decision rests.
     */
    fun fetchSurvey(surveyMonkeyHash: String) {
        val surveyURL = b_2.b(surveyMonkeyHash, getUserDetailsJson())
        object : c_2() {
            override fun onPostExecute(result: JSONObject?) {
                try {
                    result?.run {
                        // A missing survey_status or html key throws JSONException, which the
                        // catch below only prints, leaving the stored feedback fragment as it was.
                        val surveyStatus = getJSONObject(this@OnlineBatchDetailActivity.surveyStatusKey)
                        val html = getString(this@OnlineBatchDetailActivity.htmlKey)
                        // Only an open collector launches the survey: the fragment built from the
                        // URL and html is stored in a static on the application before
                        // SMSurveyActivity starts with the hash and screen name.
                        if (!surveyStatus.getBoolean(this@OnlineBatchDetailActivity.collectorClosedKey)) {
                            ValmeraApplication.smFeedbackFragment = SMFeedbackFragment.Z5(surveyURL,html, true)
                            startActivity(Intent(this@OnlineBatchDetailActivity, SMSurveyActivity::class.java)
                                    .putExtra("PARAM_SURVEY_MONKEY_HASH", surveyMonkeyHash)
                                    .putExtra("PARAM_SURVEY_MONKEY_SCREEN", "COURSE_DETAILS"))
                        }else{
                            ValmeraApplication.smFeedbackFragment = null
                        }
                    } ?: run {
                        ValmeraApplication.smFeedbackFragment = null
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }.execute(surveyURL)
    }

    /**
     * Pattern shared by the add*Tab methods: return when there is no adapter, reuse the fragment
     * BatchPagerAdapter.getFragment returns for this pager and position if it has the expected
     * type, otherwise create one, then register it under the title that later lookups use.
     */
    fun addAnnouncementsTab() {
        val title = getString(R.string.view_pager_batch_details_announcements)
        if (pagerAdapter?.getPosition(title) == null) return

        // The safe cast yields null for a missing or differently typed fragment, which triggers a
        // new instance below.
        announcementFragment = BatchPagerAdapter.getFragment(supportFragmentManager,
                view_pager.id,
                pagerAdapter!!.getPosition(title)) as? AnnouncementFragment
        if (announcementFragment == null) {
            announcementFragment = AnnouncementFragment.newInstance(true, courseId)
        }
        pagerAdapter!!.addFragment(announcementFragment, title)
    }

    fun addContentTab() {
        val title = getString(R.string.view_pager_batch_details_content)
        if (pagerAdapter?.getPosition(title) == null) return

        contentFragment = BatchPagerAdapter.getFragment(supportFragmentManager,
                view_pager.id,
                pagerAdapter!!.getPosition(title)) as? ContentFragment
        if (contentFragment == null) {
            contentFragment = ContentFragment.newInstance(batchId,courseId)
        }
        pagerAdapter!!.addFragment(contentFragment, title)
    }

    fun addStudentsTab() {
        val title = getString(R.string.view_pager_batch_details_students)
        if (pagerAdapter?.getPosition(title) == null) return

        studentsFragment = BatchPagerAdapter.getFragment(supportFragmentManager,
                view_pager.id, pagerAdapter!!.getPosition(title)) as? BatchStudentFragment
        if (studentsFragment == null) {
            studentsFragment = BatchStudentFragment.newInstance(true, courseId, null)
        }
        pagerAdapter!!.addFragment(studentsFragment, title)
    }

    fun addLiveTab() {
        val title = getString(R.string.view_pager_batch_details_live)
        if (pagerAdapter?.getPosition(title) == null) return

        liveFragment = BatchPagerAdapter.getFragment(supportFragmentManager,
                view_pager.id, pagerAdapter!!.getPosition(title)) as? LiveCoursesFragment
        if (liveFragment == null) {
            // Created with the MULTIPLE_COURSE course type value.
            liveFragment = LiveCoursesFragment.newInstance(courseId, ApiConstants.CourseType.MULTIPLE_COURSE.value)
        }
        pagerAdapter!!.addFragment(liveFragment, title)
    }

    fun addUpdatesTab() {
        val title = getString(R.string.view_pager_batch_details_updates)
        if (pagerAdapter?.getPosition(title) == null) return

        updatesFragment = BatchPagerAdapter.getFragment(supportFragmentManager,
            view_pager.id, pagerAdapter!!.getPosition(title)) as? UpdatesFragment
        // A null course name is passed as an empty string.
        if(updatesFragment == null) updatesFragment = UpdatesFragment.newInstance(courseId, courseName?:"")
        pagerAdapter!!.addFragment(updatesFragment, title)
    }

    /**
     * Inflated again on every overview fetch. Labels and the edit, permission, terms and cancel
     * handlers are set here; visibility, publish and featured labels and their click handlers are
     * set in the show listener from metaData as it is when the sheet opens.
     */
    fun setupOptionsBottomSheet() {
        optionsBottomSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        val tvEdit: TextView = view.findViewById(R.id.tv_option_1)
        val tvEditPermission: TextView = view.findViewById(R.id.tv_option_2)
        val tvPublish: TextView = view.findViewById(R.id.tv_option_3)
        val tvRemove: TextView = view.findViewById(R.id.tv_option_4)
        val tvFeatured: TextView = view.findViewById(R.id.tv_option_5)
        val tvTerms: TextView = view.findViewById(R.id.tv_option_6)
        val tvSinglePayment: TextView = view.findViewById(R.id.tv_option_7)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)

        tvEdit.text = getText(R.string.label_course_edit)
        tvEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_course, 0, 0, 0)
        // Logs the edit event, closes the sheet and opens the editor; an OK result under 1875
        // reopens the course.
        tvEdit.setOnClickListener {
            val editEventProperties = HashMap<String, Any>()
            editEventProperties["ACTION"] = "Edit course details click"
            editEventProperties["courseId"] = courseId
            editEventProperties["courseName"] = courseName.toString()
            AnalyticsTracker.trackEvent(this, editEventProperties)
            EventsLogger.logEvent("Course Screen_Edit Course Details Click", editEventProperties, this)
            optionsBottomSheet?.dismiss()
            openEditCourse()
        }

        // The permissions handler is attached only when the creator's sharedPermissions list
        // exists; with an empty list a click just closes the sheet.
        overViewModel?.overViewCourseModel?.createdBy?.sharedPermissions?.let { sharedPermissions ->
            tvEditPermission.text = getText(R.string.edit_permissions)
            tvEditPermission.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_permission, 0, 0, 0)
            tvEditPermission.setOnClickListener {
                optionsBottomSheet?.dismiss()
                if (sharedPermissions.isNotEmpty()) {
                    val permissionsIntent = overViewModel?.overViewCourseModel?.details?.name?.let { name ->
                        CourseResellPermissionsActivity.createIntent(this, courseId, name, "", sharedPermissions, 1)
                    }
                    // The chosen permissions come back under 12323 and go to
                    // updateSharedPermissions.
                    startActivityForResult(permissionsIntent, 12323)
                }
            }
        }

        tvPublish.text = getText(R.string.publish_course)
        tvPublish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unpublish_course, 0, 0, 0)
        tvRemove.text = getText(R.string.label_course_remove)
        tvRemove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new2, 0, 0, 0)
        tvTerms.text = getText(R.string.label_course_tnc)
        tvTerms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_secondary_new, 0, 0, 0)
        // Opens the terms page only when tncUrl has text; the show listener also hides the option
        // when it is empty.
        tvTerms.setOnClickListener {
            optionsBottomSheet?.dismiss()
            if (DateFormatUtils.isTextNotEmpty(metaData?.tncUrl)) {
                startActivity(CommonWebViewActivity.createIntent(this, metaData?.tncUrl))
            }
        }
        tvFeatured.text = getText(R.string.label_course_mark_featured)
        tvFeatured.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unfeatured_course, 0, 0, 0)
        // Placeholder that only closes the sheet; the show listener replaces it with the toggle.
        tvFeatured.setOnClickListener {
            optionsBottomSheet?.dismiss()
        }
        tvSinglePayment.text = tvSinglePayment.context.getString(R.string.share_single_payment_link)
        tvSinglePayment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_share_new_gray, 0, 0, 0)
        tvCancel.setOnClickListener {
            optionsBottomSheet?.dismiss()
        }

        // Options are shown or hidden according to the permissions of the latest metadata
        optionsBottomSheet?.setOnShowListener {
            metaData?.let { data ->
                tvPublish.visibility = if (data.canPublishCourse == 1) View.VISIBLE else View.GONE
                tvEdit.visibility = if (data.canEditCourse == 1) View.VISIBLE else View.GONE
                tvRemove.visibility = if (data.canDeleteCourse == 1) View.VISIBLE else View.GONE
                tvFeatured.visibility = if (data.canMarkAsFeatured == 1) View.VISIBLE else View.GONE
                tvEditPermission.visibility = if (data.canEditPermissions == 1) View.VISIBLE else View.GONE
                tvSinglePayment.visibility = if (!TextUtils.isEmpty(data.singlePaymentLink)) View.VISIBLE else View.GONE
                tvTerms.visibility = if (!TextUtils.isEmpty(data.tncUrl)) View.VISIBLE else View.GONE

                // Label and icon follow the current publish flag, so one option serves both
                // directions.
                if (data.isPublished == 1) {
                    tvPublish.text = getText(R.string.label_course_unpublish).toString()
                    tvPublish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unpublish_course, 0, 0, 0)
                } else {
                    tvPublish.text = getText(R.string.publish_course).toString()
                    tvPublish.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_publish_course, 0, 0, 0)
                }
                tvPublish.setOnClickListener {
                    optionsBottomSheet?.dismiss()
                    // Unpublishing asks for confirmation and then calls updatePublishStatus with
                    // 0; the else branch does the same with 1 for publishing.
                    if (data.isPublished == 1) {
                        val unpublishEventProperties = HashMap<String, Any>()
                        unpublishEventProperties["ACTION"] = "Unpublish course"
                        unpublishEventProperties["courseId"] = courseId
                        unpublishEventProperties["courseName"] = courseName.toString()
                        AnalyticsTracker.trackEvent(this, unpublishEventProperties)
                        val title = tvPublish.context.getString(R.string.unpublish_confirmation)
                        val message = String.format(getString(R.string.you_are_about_to_unpublish),
                                overViewModel?.overViewCourseModel?.details?.name)
                        val actionText = tvPublish.context.getString(R.string.unpublish_caps)
                        val dialogCallback = object : ConfirmationDialog.Callback {
                            override fun onPositiveClick(viewId: Int) {
                                presenter.updatePublishStatus(courseId, 0)
                            }

                            override fun onNegativeClick(viewId: Int) {}
                        }
                        ConfirmationDialog(this@OnlineBatchDetailActivity, 2, R.drawable.ic_unpublish_dialog,
                                title, message, actionText, dialogCallback).show()
                    } else {
                        val publishEventProperties = HashMap<String, Any>()
                        publishEventProperties["ACTION"] = "Publish course"
                        publishEventProperties["courseId"] = courseId
                        publishEventProperties["courseName"] = courseName.toString()
                        AnalyticsTracker.trackEvent(this, publishEventProperties)
                        val title = tvPublish.context.getString(R.string.publish_confirmation)
                        val message = String.format(getString(R.string.you_are_about_to_publish),
                                overViewModel?.overViewCourseModel?.details?.name)
                        val actionText = tvPublish.context.getString(R.string.publish_caps)
                        val dialogCallback = object : ConfirmationDialog.Callback {
                            override fun onPositiveClick(viewId: Int) {
                                presenter.updatePublishStatus(courseId, 1)
                            }

                            override fun onNegativeClick(viewId: Int) {}
                        }
                        ConfirmationDialog(this@OnlineBatchDetailActivity, 2, R.drawable.ic_publish_dialog,
                                title, message, actionText, dialogCallback).show()
                    }
                }

                if (data.isFeatured == 1) {
                    tvFeatured.text = getText(R.string.label_course_unmark_featured).toString()
                    tvFeatured.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unfeatured_course, 0, 0, 0)
                } else {
                    tvFeatured.text = getText(R.string.label_course_mark_featured).toString()
                    tvFeatured.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_featured_course, 0, 0, 0)
                }
                tvFeatured.setOnClickListener {
                    // The event name follows the label on screen, which the lines above set from
                    // isFeatured when the sheet opened.
                    if (tvFeatured.text == getText(R.string.label_course_unmark_featured).toString()) {
                        val featuredEventProperties = HashMap<String, Any>()
                        featuredEventProperties["ACTION"] = "Unmark as featured"
                        featuredEventProperties["courseId"] = courseId
                        featuredEventProperties["courseName"] = courseName.toString()
                        AnalyticsTracker.trackEvent(this, featuredEventProperties)
                        EventsLogger.logEvent("Course Screen_UnMark Featured Click", featuredEventProperties, this)
                    } else {
                        val featuredEventProperties = HashMap<String, Any>()
                        featuredEventProperties["ACTION"] = "Mark as featured"
                        featuredEventProperties["courseId"] = courseId
                        featuredEventProperties["courseName"] = courseName.toString()
                        AnalyticsTracker.trackEvent(this, featuredEventProperties)
                        EventsLogger.logEvent("Course Screen_Mark Featured Click", featuredEventProperties, this)
                    }
                    optionsBottomSheet?.dismiss()
                    // Sends the opposite flag: isFeatured 1 gives 0 and 0 gives 1.
                    presenter.markFeatured(courseId, 1 - data.isFeatured)
                }

                // Logs the removal, closes the sheet and asks for confirmation; only the positive
                // button calls deleteCourse with this course id.
                tvRemove.setOnClickListener {
                    val removeEventProperties = HashMap<String, Any>()
                    removeEventProperties["ACTION"] = "Remove course"
                    removeEventProperties["courseId"] = courseId
                    removeEventProperties["courseName"] = courseName.toString()
                    AnalyticsTracker.trackEvent(this, removeEventProperties)
                    EventsLogger.logEvent("Course Screen Web Course Removed Click", removeEventProperties, this)
                    optionsBottomSheet?.dismiss()
                    val title = tvRemove.context.getString(R.string.remove_confirmation)
                    val message = String.format(getString(R.string.you_are_about_to_remove),
                            overViewModel?.overViewCourseModel?.details?.name)
                    val actionText = tvRemove.context.getString(R.string.remove_caps)
                    val dialogCallback = object : ConfirmationDialog.Callback {
                        override fun onPositiveClick(viewId: Int) {
                            presenter.deleteCourse(courseId)
                        }

                        override fun onNegativeClick(viewId: Int) {}
                    }
                    ConfirmationDialog(this@OnlineBatchDetailActivity, 2, R.drawable.ic_delete_dialog,
                            title, message, actionText, dialogCallback).show()
                }

                tvSinglePayment.text = tvSinglePayment.context.getString(R.string.share_single_payment_link)
                tvSinglePayment.setOnClickListener {
                    val paymentShareEventProperties = HashMap<String, Any>()
                    paymentShareEventProperties["ACTION"] = "Single payment share click"
                    paymentShareEventProperties["courseId"] = courseId
                    paymentShareEventProperties["courseName"] = courseName.toString()
                    AnalyticsTracker.trackEvent(this, paymentShareEventProperties)
                    EventsLogger.logEvent("Course Screen_App Single Payment Share Click", paymentShareEventProperties, this)
                    // Nothing happens without a link; with share objects enabled and social links
                    // present the full share sheet opens, otherwise only the raw link is shared as
                    // text.
                    data.singlePaymentLink?.let { singlePaymentLink ->
                        if (BooleanUtils.isTrue(overViewModel?.overViewCourseModel?.metadata?.toShowShareObjects)) {
                            overViewModel?.overViewCourseModel?.socialLinks?.let {
                                showShareSheet(it)
                            }
                        } else {
                            CurrencyUtils.getInstance().shareText(this, singlePaymentLink, null)
                        }
                    }
                }
            }
        }
        optionsBottomSheet?.setContentView(view)
    }

    /**
     * Builds the analytics bundle only when the overview details exist; without them nothing is
     * logged. Any exception is swallowed so logging never interrupts the caller.
     */
    override fun logCourseEvent(eventName: String, couponUsed: Boolean) {
        if (couponUsed) {
            hasCoupon = true
        }
        try {
            val bundle = Bundle()
            val details = overViewModel?.overViewCourseModel?.details
            if (details != null) {
                bundle.putInt("courseId", courseId)
                bundle.putString("courseName", details.name ?: "N/A")
                overViewModel?.overViewCourseModel?.priceDetails?.coursePrice?.let {
                    bundle.putFloat("coursePrice", it.toFloat())
                }
                if (hasCoupon) {
                    bundle.putInt("hasCoupon", ApiConstants.YesNo.YES.value)
                } else {
                    bundle.putInt("hasCoupon", ApiConstants.YesNo.NO.value)
                }
                // courseStatus is added only for students and only for these view and like events.
                val courseStatusEvents = arrayOf("viewed_course_content", "viewed_course_repeatedly",
                        "viewed_course_free_video", "viewed_course_content", "viewed_one_course", "liked_course")
                if (presenter.isStudent() && courseStatusEvents.contains(eventName)) {
                    bundle.putString("courseStatus", getCourseStatus())
                }
                BundleEventLogger.logEvent(this, eventName, bundle)
            }
        } catch (e: Exception) {}
    }

    override fun updateRedemptionId(redemptionId: String?) {
        this.redemptionId = redemptionId
    }

    /**
     * The show listener forces the sheet to the expanded state so the state list opens at full
     * height rather than collapsed.
     */
    override fun showStatePicker() {
        statePickerSheet?.setOnShowListener { dialog ->
            val bottomSheet = (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        statePickerSheet?.show()
    }

    override fun showInstallmentAlert(){
        showInstallmentAlertSheet()
    }

    /**
     * Second stage of buying, reached from onOrderCreated. With showRecommendBundle set, the
     * overview model is serialized with Gson and sent with the order and coupon state to the
     * bundle screen, whose OK result under 3842 counts as a purchase; otherwise the purchase event
     * is logged and purchaseCourse gets both the installmentId field and the overview's
     * installment id.
     */
    fun proceedToBuy() {
        if(showRecommendBundle){
            val overviewJson = Gson().toJson(overViewModel?.overViewCourseModel)
            startActivityForResult(Intent(this@OnlineBatchDetailActivity, RecommendBundleCourseActivity::class.java)
                    .putExtra("COURSE_ID", courseId)
                    .putExtra("ORDER_ID", orderId)
                    .putExtra("PARAM_IS_COUPON_APPLIED", couponApplied)
                    .putExtra("PARAM_REDEMPTION_ID", redemptionId)
                    .putExtra("PARAM_COUPON_CODE", couponCode)
                    .putExtra("PARAM_STATE", selectedState.name)
                    .putExtra("COURSE_OVERVIEW_MODEL", overviewJson), 3842)
        }else{
            // Defaults to -1 when the overview has no installments block.
            val installmentId = overViewModel?.overViewCourseModel?.installments?.installmentId?:-1
            overViewModel?.overViewCourseModel?.installments?.paidInstallmentSummary?.installmentNumbers?.let {
                updateInstallmentNumbers(it)
            }
            val buyCourseEventProperties = HashMap<String, Any>()
            buyCourseEventProperties["ACTION"] = "Buy Course"
            // Requires orderId, which onOrderCreated stores just before calling this method.
            buyCourseEventProperties["orderId"] = orderId!!
            buyCourseEventProperties["courseId"] = courseId
            buyCourseEventProperties["courseName"] = courseName.toString()
            overViewModel?.overViewCourseModel?.metadata?.price?.let {
                buyCourseEventProperties["coursePrice"] = it.toFloat().toString()
            }
            // An amount of 49900 is logged as 499.0 and a null amount as 0.0.
            buyCourseEventProperties["finalAmount"] = ((amount ?: 0L).toFloat().div(100f)).toString()
            getCourseStatus()?.let {
                buyCourseEventProperties["courseStatus"] = it
            }
            AnalyticsTracker.trackEvent(this, buyCourseEventProperties)

            EventsLogger.logEvent("Course Screen_ Buy Now Click", buyCourseEventProperties, this)
            ApiConstants.student(this, "Buy now click student")

            presenter.purchaseCourse(courseId,redemptionId, amount,couponCode,couponApplied,orderId, this.installmentId, installmentId, installmentNumbers)
        }
    }

    /**
     * Tutors get IMPORTED or NON-IMPORTED only for courses they do not own (isOwn 0); their own
     * courses or missing metadata give null. Everyone else gets PURCHASED when isPurchased equals
     * YES and NEW otherwise, with a missing flag read as 0.
     */
    fun getCourseStatus(): String? {
        var courseStatus: String? = null
        val metadata = overViewModel?.overViewCourseModel?.metadata
        if (presenter.isTutor()) {
            if (metadata != null && metadata.isOwn == 0) {
                courseStatus = if (metadata.isReselling == ApiConstants.YesNo.YES.value) "IMPORTED" else "NON-IMPORTED"
            }
        } else {
            courseStatus = if ((metadata?.isPurchased ?: 0) == ApiConstants.YesNo.YES.value) "PURCHASED" else "NEW"
        }
        return courseStatus
    }

    /**
     * Creates the order through the presenter. If the overview has an installment plan and the
     * course was bought by installments, the order carries the overview's installment id, a null
     * where the default call passes the installmentId field, and the fetched installment amount
     * when valid; otherwise the default call below runs.
     */
    fun initiatePayment() {
        // An installmentId of -1 means no plan; a missing installments block compares as not equal
        // to -1, so the inner check still runs.
        val noInstallment = overViewModel?.overViewCourseModel?.installments?.installmentId == -1
        if (!noInstallment) {
            val viaInstallment = overViewModel?.overViewCourseModel?.installments?.purchasedViaInstallment
            if (BooleanUtils.isTrue(viaInstallment)) {
                val overviewInstallmentId = overViewModel?.overViewCourseModel?.installments?.installmentId
                // A fetched installment amount is paid instead of the full amount
                val payAmount = if (BooleanUtils.isValidAmount(installmentPayAmount)) installmentPayAmount else amount
                presenter.createOrder(courseId, redemptionId, payAmount, couponCode, couponApplied, null, overviewInstallmentId)
                return
            }
        }
        // Default path: full amount and the installmentId field set through updateInstallmentId.
        presenter.createOrder(courseId, redemptionId, amount, couponCode, couponApplied, installmentId)
    }

    override fun getCourseAmount(): Long? = amount ?: 0L

    /**
     * option_1 only records a tutor event and consumes the click.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == android.R.id.home -> {
                onBackPressed()
                true
            }
            item.itemId == R.id.option_1 -> {
                ApiConstants.tutor(this, "Online batch settings click")
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun updateInstallmentAlertDismissed(dismissed: Boolean) {
        installmentAlertDismissed = dismissed
    }

    override fun isInstallmentAlertPending(): Boolean = installmentAlertPending

    /**
     * The state picker opens only when the organisation is not international, no state name is
     * chosen and installmentId is not valid; in every other case payment starts at once. The
     * picker's own button calls initiatePayment after a state is chosen.
     */
    override fun checkStateAndProceed() {
        val orgDetails = presenter.getOrgDetails()
        if (!BooleanUtils.isTrue(orgDetails?.isInternational) && !BooleanUtils.isNotNullOrEmpty(selectedState.name)
                && !BooleanUtils.isValidId(installmentId)) {
            showStatePicker()
        } else {
            initiatePayment()
        }
    }

    /**
     * Clears any fetched installment amount first, then, only in alert state 3 with an active
     * installment id, asks the presenter to make that installment active.
     */
    override fun payActiveInstallment() {
        installmentPayAmount = -1
        if (overViewModel?.overViewCourseModel?.installments?.installmentAlertState == 3) {
            overViewModel?.overViewCourseModel?.installments?.activeInstallmentId?.let {
                presenter.setActiveInstallment(courseId, it.toInt())
            }
        }
    }

    /**
     * Built only when the overview lists states. The adapter gets the states list for both of its
     * first two arguments plus the current selection; choosing a state replaces selectedState and
     * pushes it to the overview fragment.
     */
    fun setupStatePickerBottomSheet() {
        overViewModel?.overViewCourseModel?.states?.let { states ->
            val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_state_picker, null)
            statePickerSheet = BottomSheetDialog(this)
            val rvCountry = view.findViewById<RecyclerView>(R.id.rv_country)
            val ivClose = view.findViewById<ImageView>(R.id.iv_close)
            val btnBottom = view.findViewById<Button>(R.id.btn_bottom)
            val cbSetDefault = view.findViewById<CheckBox>(R.id.cb_set_def)
            val stateAdapter = StateAdapter(states, states, selectedState, object : StateAdapter.OnStateSelectedListener {
                override fun onStateSelected(state: GetOverviewModel.States) {
                    selectedState = state
                    overviewFragment?.updateSelectedState(selectedState)
                }
            })
            // Checkbox changes are tracked as they happen, and the button reads the box again
            // before paying.
            cbSetDefault.setOnCheckedChangeListener { _, isChecked ->
                defaultStateChecked = isChecked
            }
            btnBottom.setOnClickListener {
                // An empty state name shows a prompt instead of paying; in both branches the sheet
                // closes, so the user has to start again after an empty choice.
                if (selectedState.name != "") {
                    defaultStateChecked = cbSetDefault.isChecked
                    initiatePayment()
                    statePickerSheet?.dismiss()
                } else {
                    showToast(getString(R.string.select_your_state))
                    statePickerSheet?.dismiss()
                }
            }
            rvCountry.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvCountry.adapter = stateAdapter
            ivClose.setOnClickListener {
                statePickerSheet?.dismiss()
            }
            statePickerSheet?.setContentView(view)
        }
    }

    /**
     * Branches are tested in order and the first match wins, so the two 6009 cases split on
     * resultCode and unmatched combinations do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Announcement preview: result 767 adds the returned notice to the tab, 768 updates
            // it, and anything else is ignored.
            requestCode == 765 -> {
                if (resultCode == 767) {
                    val notice = data!!.getParcelableExtra<NoticeHistoryItem>("param_notice_item")
                    announcementFragment?.addAnnouncement(notice)

                } else if (resultCode == 768) {
                    val notice = data!!.getParcelableExtra<NoticeHistoryItem>("param_notice_item")
                    announcementFragment?.updateAnnouncement(notice)
                }

            }

            requestCode == 12323 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The list is read once to test for emptiness and read again for the update
                    // call.
                    val permissionList: Collection<Parcelable>? = data.getParcelableArrayListExtra("PARAM_PERMISSIONS_LIST")
                    if (!permissionList.isNullOrEmpty()){
                        presenter.updateSharedPermissions(courseId, data.getParcelableArrayListExtra("PARAM_PERMISSIONS_LIST")!!)
                    }
                }
            }

            // Result 70 sets OK for the caller, opens the login landing screen and closes this
            // one; other results are ignored.
            requestCode == 69 -> {
                val loggedOrSignedUp = resultCode == 70
                if (loggedOrSignedUp) {
                    setResult(Activity.RESULT_OK)
                    startActivity(LoginLandingActivity.createIntent(this@OnlineBatchDetailActivity))
                    finish()
                }
            }

            // Content screens report here; OK counts as a purchase and relaunches the course, any
            // other result refreshes the content tab.
            requestCode == 6008 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onCoursePurchased()
                }
                else{
                    contentFragment?.refreshContent()
                }
            }

            // A saved edit reopens the course so every tab loads again.
            requestCode == 1875 && resultCode == Activity.RESULT_OK -> {
                reopenCourse()
            }

            // Successful payment: subscribes with the ids and amount the payment screen returned
            // plus state, coupon and installment data, logs the funnel step, then clears order,
            // coupon and bundle state so a later purchase starts empty. Missing extras become
            // empty strings or 0.
            requestCode == 6009 && resultCode == Activity.RESULT_OK -> {
                val installmentNumbers = overViewModel?.overViewCourseModel?.installments?.paidInstallmentSummary?.installmentNumbers
                val installmentId = overViewModel?.overViewCourseModel?.installments?.installmentId
                presenter.subscribeCourse(data?.getStringExtra("PARAM_ID")?:"", data?.getStringExtra("PARAM_RAZORPAY_ID")?:"",
                data?.getLongExtra("PARAM_AMOUNT", 0)?:0, defaultStateChecked, selectedState.name, selectedState.key, couponApplied, redemptionId, couponCode, installmentId, installmentNumbers)
                presenter.logFunnelEvent(FunnelEvent.SUBSCRIBE_COURSE.eventId, courseId, purchaseStatus, null, null, null,
                        data?.getStringExtra("PARAM_RAZORPAY_ID"), null)
                orderId = null
                couponApplied = 0
                redemptionId = null
                couponCode = null
                showRecommendBundle = false
            }

            (requestCode == 3842 && resultCode == Activity.RESULT_OK) -> {
                onCoursePurchased()
            }

            (requestCode == 6009 && resultCode == Activity.RESULT_CANCELED) -> {
                // A cancelled payment logs a failed funnel step and records this course id in the
                // data manager.
                presenter.logFunnelEvent(FunnelEvent.PAYMENT_FAILED.eventId, courseId, purchaseStatus, null, null, null, null, null)
                presenter.getDataManager().setPaymentFailedCourseId(courseId)
            }

        }

    }

    /**
     * Logs a back-press event, ignoring any error. As the task root it opens the landing screen
     * instead of leaving the app; in installment alert state 3 it shows the installment sheet and
     * stays until the alert is dismissed; otherwise it goes back normally.
     */
    override fun onBackPressed() {
        try {
            val backPressEventProperties = HashMap<String, Any>()
            backPressEventProperties["ACTION"] = "Course Overview Back Press"
            backPressEventProperties["courseId"] = courseId
            backPressEventProperties["courseName"] = courseName.toString()
            overViewModel?.overViewCourseModel?.metadata?.let {
                backPressEventProperties["coursePrice"] = it.price.toString()
                backPressEventProperties["hasCoupon"] = it.hasCoupon.toString()
            }
            backPressEventProperties["finalAmount"] = ((amount ?: 0L).toFloat().div(100f)).toString()
            AnalyticsTracker.trackEvent(this, backPressEventProperties)
            EventsLogger.logEvent("Course Screen_Course Overview Back Press", backPressEventProperties, this)
        } catch (e: Exception) {}

        if (isTaskRoot) {
            startActivity(Intent(this@OnlineBatchDetailActivity, LoginLandingActivity::class.java))
            finish()
        } else if(overViewModel?.overViewCourseModel?.installments?.installmentAlertState == 3 && !installmentAlertDismissed){
            overViewModel?.overViewCourseModel?.installments?.installmentAlert?.let {
                InstallmentSheet.newInstance(it, this).show(supportFragmentManager, "PaymentInstallmentBottomSheet")
            }
        } else{
            super.onBackPressed()
        }
    }

    /**
     * A null title leaves the current toolbar title unchanged.
     */
    override fun setToolbarTitle(navTitle: String?) {
        navTitle?.let {
            this.supportActionBar?.title = it
        }
    }


    /**
     * Uses courseName as known at this point; null or empty gives a blank title.
     */
    fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (!TextUtils.isEmpty(courseName)) supportActionBar?.title = courseName
        else supportActionBar?.title = ""
    }

    override fun showShareLinks(links: GetOverviewModel.SocialLinks?) {
       showShareSheet(links)
    }

    /**
     * Runs on each tab-settings callback and rebuilds the adapter. Overview always comes first;
     * other tabs follow the sorted settings, skipping entries whose isActive is 0 and ignoring
     * unknown tab types. With no settings or an empty list the default is content, announcements,
     * students.
     */
    fun setupViewPager() {
        pagerAdapter = BatchPagerAdapter(supportFragmentManager)

        val overviewTitle = getString(R.string.view_pager_batch_details_overview)
        // The overview lookup falls back to position 0 when there is no adapter.
        overviewFragment = BatchPagerAdapter.getFragment(supportFragmentManager,
                view_pager.id, pagerAdapter?.getPosition(overviewTitle) ?: 0) as? OverviewFragment
        if (overviewFragment == null) {
            overviewFragment = OverviewFragment.newInstance(this.courseId, this.purchased, intent.getStringExtra("PARAM_COURSE_NAME"))
        }
        pagerAdapter?.addFragment(overviewFragment, overviewTitle)

        if (batchTabsSettings != null) {
            if (batchTabsSettings!!.data.tabs.size > 0) {
                for (tabsModel: BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel in batchTabsSettings!!.data.tabs) {
                    if (tabsModel.isActive == null || tabsModel.isActive != 0) {
                        if (tabsModel.tabType == ApiConstants.TabType.CONTENT.value) addContentTab()
                        else if (tabsModel.tabType == ApiConstants.TabType.ANNOUNCEMENTS.value) addAnnouncementsTab()
                        else if (tabsModel.tabType == ApiConstants.TabType.STUDENTS.value) addStudentsTab()
                        else if(tabsModel.tabType == ApiConstants.TabType.UPDATES.value) addUpdatesTab()
                        else if(tabsModel.tabType == ApiConstants.TabType.LIVE.value) addLiveTab()
                    }
                }
            } else {
                addContentTab()
                addAnnouncementsTab()
                addStudentsTab()
            }
        }else{
            addContentTab()
            addAnnouncementsTab()
            addStudentsTab()
        }
        view_pager.adapter = pagerAdapter
        // Keeps every page alive, so each tab fragment is created once and keeps its state while
        // swiping.
        view_pager.offscreenPageLimit = pagerAdapter!!.count
        // A rebuild replaces the listener added by the previous one.
        view_pager.clearOnPageChangeListeners()
        tab_layout.setupWithViewPager(view_pager)
        view_pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Each selection logs a student view event, loads the page's data if it has not loaded
            // yet, and for the content tab notifies it and logs the CONTENT_LIST funnel step. Only
            // fragments already added are touched.
            override fun onPageSelected(position: Int) {
                try {
                    if (presenter.isStudent()){
                        logCourseEvent("viewed_course_content", false)
                    }
                }catch (e: Exception){}

                val fragment = pagerAdapter?.getItem(position)
                val baseFragment = fragment as? BaseFragment
                if (baseFragment != null && baseFragment.isAdded){
                    if (!baseFragment.isDataLoaded())
                        baseFragment.loadData()

                    if (baseFragment is ContentFragment){
                        baseFragment.onTabSelected()
                        presenter.logFunnelEvent(FunnelEvent.CONTENT_LIST.eventId, courseId, purchaseStatus, batchId, null, null, null, null)
                    }
                }

                // Also false for pages that are not BaseFragments, since the cast yields null.
                liveTabSelected = baseFragment is LiveTabFragment
            }
        })
        // PARAM_TAB picks the first page: singular names map to plural, then the text is
        // uppercased, so student becomes STUDENTS before matching against the tab titles.
        if (!TextUtils.isEmpty(intent.getStringExtra("PARAM_TAB"))) {
            val tab: String? = when (intent.getStringExtra("PARAM_TAB")) {
                "student" -> "students"
                "update" -> "updates"
                "announcement" -> "announcements"
                else -> intent.getStringExtra("PARAM_TAB")
            }
            val tabText = tab?.uppercase(Locale.ROOT)
            if (tabText != null && pagerAdapter?.getPosition(tabText) != -1)
                view_pager.currentItem = pagerAdapter?.getPosition(tabText) ?: 0
        }

        // Uses the metadata present when the pager is built; onOverviewFetched sets the same view
        // again when a new overview arrives.
        if(metaData?.isMoreOptionEnabled == 1){
            iv_info.visibility = View.VISIBLE
        }
        else{
            iv_info.visibility = View.GONE
        }

        iv_share.setOnClickListener {
            onShareClick(it)
        }

        iv_info.setOnClickListener {
            onInfoClick(it)
        }
    }

    /**
     * Logs the share click; courses with share objects enabled open the social sheet, but only
     * when socialLinks exist, and the rest get the simpler share sheet.
     */
    private fun onShareClick(view: View) {
        val shareEventProperties = HashMap<String, Any>()
        shareEventProperties["ACTION"] = "Share button click"
        shareEventProperties["courseId"] = courseId
        shareEventProperties["courseName"] = courseName.toString()
        AnalyticsTracker.trackEvent(this, shareEventProperties)
        EventsLogger.logEvent("Course Screen_App Course Share Button Click", shareEventProperties, this)
        if (BooleanUtils.isTrue(overViewModel?.overViewCourseModel?.metadata?.toShowShareObjects)) {
            overViewModel?.overViewCourseModel?.socialLinks?.let {
                showShareSheet(it)
            }
        } else {
            showShareBottomSheet()
        }
    }

    /**
     * Before the first overview, or with more options disabled, the click does nothing.
     */
    private fun onInfoClick(view: View) {
        if (metaData != null && metaData?.isMoreOptionEnabled == 1) {
            optionsBottomSheet?.show()
        }
    }

    /**
     * Returns early without an adapter. Position 0 is the overview and is never chosen here; a
     * position outside the adapter also leaves the page as it is.
     */
    override fun openContentTab() {
        val title = getString(R.string.view_pager_batch_details_content)
        val position = pagerAdapter?.getPosition(title) ?: return
        if (position > 0 && position < (pagerAdapter?.getCount() ?: 0)) {
            view_pager.currentItem = position
        }
    }

    /**
     * Gateway 1 shows a contact-support message, gateway 2 opens the payload's redirect URL
     * through a UTIL_WEBVIEW deeplink, and any other gateway or a missing payload goes to the
     * in-app payment screen. CART_ADD is logged in every case.
     */
    override fun onSignedPayloadReceived(data: SignedPayloadData?) {
        if (data?.payload != null) {
            when (data.gatewayId) {
                1 -> showToast(getString(R.string.juspay_contact_support))
                2 -> {
                    val deeplinkModel = DeeplinkModel()
                    deeplinkModel.screen = "UTIL_WEBVIEW"
                    deeplinkModel.paramOne = data.payload?.redirect_url
                    deeplinkModel.paramTwo = "0"
                    DeeplinkNavigator.navigate(this, deeplinkModel, presenter.getCurrentUser().type)
                }
                else -> startPaymentActivity()
            }
        } else {
            startPaymentActivity()
        }
        presenter.logFunnelEvent(FunnelEvent.CART_ADD.eventId, courseId, purchaseStatus, null, null, null, null, null)
    }

    fun setupUi() {
        setupToolbar()
        setupViewPager()
    }

    /**
     * Shows the installment sheet for any alert state other than 0 and 3 when alert content
     * exists, without checking installmentAlertEnabled.
     */
    fun showInstallmentAlertSheet() {
        if (overViewModel?.overViewCourseModel?.installments?.installmentAlertState != 0) {
            if (overViewModel?.overViewCourseModel?.installments?.installmentAlertState != 3) {
                overViewModel?.overViewCourseModel?.installments?.installmentAlert?.let {
                    installmentSheet = InstallmentSheet.newInstance(it, this)
                    installmentSheet?.show(supportFragmentManager, "PaymentInstallmentBottomSheet")
                }
            }
        }
    }

    /**
     * Known app types share through that app's package after logging the app name; MOREAPPS logs
     * the more-apps label and passes only the share text; any other type does nothing.
     */
    override fun onShareLinkClick(linkModel: GetOverviewModel.Links) {
        when (linkModel.type) {
            ApiConstants.ShareApp.WHATSAPP.name -> {
                trackShare(linkModel.appName)
                CurrencyUtils.getInstance().shareToApp(this, "com.whatsapp", linkModel.shareUrl, linkModel.shareText)
            }
            ApiConstants.ShareApp.FACEBOOK.name -> {
                trackShare(linkModel.appName)
                CurrencyUtils.getInstance().shareToApp(this, "com.facebook.katana", linkModel.shareUrl, linkModel.shareText)
            }
            ApiConstants.ShareApp.TELEGRAM.name -> {
                trackShare(linkModel.appName)
                CurrencyUtils.getInstance().shareToApp(this, "org.telegram.messenger", linkModel.shareUrl, linkModel.shareText)
            }
            ApiConstants.ShareApp.LINKEDIN.name -> {
                trackShare(linkModel.appName)
                CurrencyUtils.getInstance().shareToApp(this, "com.linkedin", linkModel.shareUrl, linkModel.shareText)
            }
            ApiConstants.ShareApp.TWITTER.name -> {
                trackShare(linkModel.appName)
                CurrencyUtils.getInstance().shareToApp(this, "com.twitter.android", linkModel.shareUrl, linkModel.shareText)
            }
            ApiConstants.ShareApp.MOREAPPS.name -> {
                trackShare(getString(R.string.more_apps))
                CurrencyUtils.getInstance().shareToMoreApps(this, linkModel.shareText)
            }
        }
    }

    override fun isLiveTabSelected(): Boolean = liveTabSelected

    /**
     * Alert state 2 with alert content marks the alert pending. Separately, when alerts are
     * enabled, every state other than 0 and 3 with content shows the sheet, so state 2 both sets
     * the flag and shows. A missing installments block compares unequal to 0 and 3 but has no
     * alert, so nothing shows.
     */
    fun checkInstallmentAlert() {
        if (overViewModel?.overViewCourseModel?.installments?.installmentAlertState == 2) {
            if (overViewModel?.overViewCourseModel?.installments?.installmentAlert != null) {
                installmentAlertPending = true
            }
        }
        if (installmentAlertEnabled) {
            if (overViewModel?.overViewCourseModel?.installments?.installmentAlertState != 0) {
                if (overViewModel?.overViewCourseModel?.installments?.installmentAlertState != 3) {
                    overViewModel?.overViewCourseModel?.installments?.installmentAlert?.let {
                        installmentSheet = InstallmentSheet.newInstance(it, this)
                        installmentSheet?.show(supportFragmentManager, "PaymentInstallmentBottomSheet")
                    }
                }
            }
        }
    }

    /**
     * Installment purchases with both texts set get the confirmation dialog; all others get the
     * success bottom sheet.
     */
    fun showPurchaseSuccess(name: String?) {
        if (purchasedInstallmentHeading != null && purchasedInstallmentSubText != null) {
            showInstallmentSuccessDialog()
        } else {
            showPaymentSuccessBottomSheet(name)
        }
    }

    /**
     * Copies key and name into the existing selection object; null leaves the selection as it is.
     */
    override fun updateSelectedState(states: GetOverviewModel.States?) {
        if(states != null){
            selectedState.key = states.key
            selectedState.name = states.name
        }
    }

    /**
     * Restarts the screen with only name and id, so purchase, share and tab extras are not carried
     * over.
     */
    override fun reloadCourse() {
       startActivity(Intent(this, OnlineBatchDetailActivity::class.java)
               .putExtra("PARAM_COURSE_NAME", courseName)
               .putExtra("PARAM_COURSE_ID", courseId))
        finish()
    }

    /**
     * Runs on every overview load. The models are stored before the sheets are built because both
     * sheet builders read them, and purchaseStatus is set before the first funnel event that sends
     * it.
     */
    override fun onOverviewFetched(inputMeta: GetOverviewModel.MetaData, inputOverviewModel: GetOverviewModel.OverViewModel) {
        installmentSheet?.dismiss()
        metaData = inputMeta
        overViewModel = inputOverviewModel

        // The fetched name replaces the intent's, so later events, dialogs and relaunches use it.
        this.courseName = inputOverviewModel.overViewCourseModel?.details?.name

        // Consumed here so the success UI shows only for the first fetch after a purchase.
        if (purchased) {
            purchased = false
            showPurchaseSuccess(courseName)
        }

        setupOptionsBottomSheet()
        setupStatePickerBottomSheet()

        if(BooleanUtils.isTrue(metaData?.isMoreOptionEnabled)){
            iv_info.visibility = View.VISIBLE
        }
        else{
            iv_info.visibility = View.GONE
        }

        // Automatic share after a payment status update or when PARAM_COURSE_SHOW_SHARE was set,
        // and only if the course allows share objects.
        if (BooleanUtils.isTrue(paymentStatus) || showShare){
            if (BooleanUtils.isTrue(inputOverviewModel.overViewCourseModel?.metadata?.toShowShareObjects)){
                inputOverviewModel.overViewCourseModel?.socialLinks?.let {
                    showShareSheet(it)
                }
            }
        }

        inputOverviewModel.overViewCourseModel?.installments?.purchasedViaInstallment?.let {
            purchasedViaInstallment = BooleanUtils.isTrue(it.toInt())
        }
        checkInstallmentAlert()

        purchaseStatus = metaData?.isPurchased

        if (!overviewTracked){
            trackCourseClicked(metaData)
            presenter.logFunnelEvent(FunnelEvent.COURSE_OVERVIEW.eventId, courseId, purchaseStatus, null, null, null, null, lastFunnelAction)
            overviewTracked = true
        }

    }

    /**
     * Simple share sheet with WhatsApp and copy-link rows; both delegate to the overview fragment
     * and then close the sheet, which opens fully expanded.
     */
    fun showShareBottomSheet(){
        val dialog  =  BottomSheetDialog(this@OnlineBatchDetailActivity)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_share_course,null)
        val tvCourseName = view.findViewById<TextView>(R.id.tv_course_name)
        val ivCourseImage = view.findViewById<ImageView>(R.id.ic_course_image)
        val tvShareWhatsApp = view.findViewById<TextView>(R.id.tv_share_whatsapp)
        val tvCopyLink = view.findViewById<TextView>(R.id.tv_copy_link)
        val cvWhatsApp = view.findViewById<LinearLayout>(R.id.ll_share_whatsapp)
        val cvCopyLink = view.findViewById<LinearLayout>(R.id.ll_copy_link)
        tvShareWhatsApp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_outline, 0, 0, 0 )
        tvCopyLink.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_copy_link, 0, 0, 0 )
        tvCourseName.text = overViewModel?.overViewCourseModel?.details?.name
        val imageUrl = overViewModel?.overViewCourseModel?.details?.thumbnail
        ImageLoader.loadImage(ivCourseImage, imageUrl, R.drawable.course_placeholder)

        cvWhatsApp.setOnClickListener {
            overviewFragment?.shareCourse(overViewModel?.overViewCourseModel?.details?.name)
            dialog.dismiss()
        }
        cvCopyLink.setOnClickListener {
            val copyLinkEventProperties = HashMap<String, Any>()
            copyLinkEventProperties["ACTION"] = "Share button copy link click"
            copyLinkEventProperties["courseId"] = courseId
            copyLinkEventProperties["courseName"] = courseName.toString()
            AnalyticsTracker.trackEvent(this, copyLinkEventProperties)
            overviewFragment?.copyCourseLink()
            dialog.dismiss()
        }
        dialog.apply {
            setContentView(view)
            setOnShowListener {
                val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
                val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            show()
        }
    }

    /**
     * Sorts tabs ascending by order, so orders 3, 1, 2 become 1, 2, 3, then builds the UI. A null
     * order throws inside the try; the exception is only printed, and setupUi still runs with the
     * settings already stored.
     */
    override fun onBatchTabsSettingsReceived(batchTabsSettings: BatchTabsOrderSettings) {
        try {
            if (batchTabsSettings.data.tabs.size > 0) {
                this.batchTabsSettings = batchTabsSettings
                batchTabsSettings.data.tabs.sortWith(Comparator { first, second -> first.order!! - second.order!! })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setupUi()
    }

    /**
     * Same handling as the first settings; the adapter and pager are rebuilt from scratch.
     */
    override fun onBatchTabsSettingsUpdated(batchTabsSettings: BatchTabsOrderSettings) {
        try {
            if (batchTabsSettings.data.tabs.size > 0) {
                this.batchTabsSettings = batchTabsSettings
                batchTabsSettings.data.tabs.sortWith(Comparator { first, second -> first.order!! - second.order!! })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setupUi()
    }

    override fun updateAmount(amount: Long) {
        this.amount = amount
    }

    /**
     * Dismiss failures are logged and the reference is cleared in every case.
     */
    override fun hideProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            try {
                progressDialog!!.dismiss()
            } catch (e: Exception) {
                AppLogger.logError("Progress Dialog", e.message)
            } finally {
                progressDialog = null
            }
        }
        progressDialog = null
    }

    override fun showProgress() {
        progressDialog = ArrayUtils.showProgress(this)
    }

    /**
     * Sends a deletion event on the application's Rx bus before closing.
     */
    override fun onCourseDeleted() {
        (application as ValmeraApplication).getRxBus().send(CourseDeletedEvent())
        finish()
    }

    override fun startRefreshing() {
        swipe_refresh_layout.isEnabled = true
        swipe_refresh_layout.isRefreshing = true
    }

    /**
     * Waits one second on the main thread, then disables pull-to-refresh and stops the spinner if
     * it is still running.
     */
    override fun stopRefreshing() {
        Handler(Looper.getMainLooper()).postDelayed({
            swipe_refresh_layout.isEnabled = false
            if (swipe_refresh_layout.isRefreshing) {
                swipe_refresh_layout.isRefreshing = false
            }
        }, 1000L)
    }

    /**
     * International organisations only see the message; others log CART_ADD and go to the payment
     * screen.
     */
    override fun onOrderInitiated(message: String?) {
        if (BooleanUtils.isTrue(presenter.getOrgDetails()?.isInternational)) {
            showToast(message)
        } else {
            presenter.logFunnelEvent(FunnelEvent.CART_ADD.eventId, courseId, purchaseStatus, null, null, null, null, null)
            startPaymentActivity()
        }
    }

    /**
     * Ignored in alert state 3 or when the course was not bought by installments; otherwise the
     * offered amount is stored and the state check and payment start.
     */
    override fun onInstallmentAmountReceived(offerPrice: Long) {
        if (overViewModel?.overViewCourseModel?.installments?.installmentAlertState != 3) {
            if (BooleanUtils.isTrue(overViewModel?.overViewCourseModel?.installments?.purchasedViaInstallment)) {
                installmentPayAmount = offerPrice
                checkStateAndProceed()
            }
        }
    }

    /**
     * Must run before any presenter use; onCreate calls it right after setting the layout.
     */
    fun injectDependencies() {
        getComponent().inject(this)
        presenter.attachView(this)
    }

    override fun updateInstallmentAlertEnabled(keepInstallmentAlertPeristent: Boolean) {
        installmentAlertEnabled = keepInstallmentAlertPeristent
    }

    /**
     * Loads the overview only if it has not loaded yet; a null fragment does nothing.
     */
    override fun refreshOverviewIfNeeded() {
        if(overviewFragment?.isDataLoaded() == false)
            overviewFragment?.loadData()
    }

    override fun updateInstallmentId(installmentId: Int?){
        this.installmentId = installmentId
    }

    override fun isPurchasedViaInstallment(): Boolean {
        return purchasedViaInstallment
    }

    /**
     * Stores the order ids and timeout for the payment screen, then continues into proceedToBuy.
     */
    override fun onOrderCreated(orderId: String?, gatewayOrderId: String?, timeout: Int?) {
        this.orderId = orderId
        this.gatewayOrderId = gatewayOrderId
        this.paymentTimeout = timeout
        proceedToBuy()
    }

    override fun onCouponApplied(couponApplied: Int, couponCode: String?) {
        this.couponApplied = couponApplied
        this.couponCode = couponCode
    }

    override fun updateShowRecommendBundle(showRecommendBundle: Boolean) {
        this.showRecommendBundle = showRecommendBundle
    }


    override fun toggleBlockerDialog(showBlockerDialog: Boolean) {

    }


    override fun closeActivity() {

    }

    override fun isOnlineBatch() = true

    override fun onDataRefreshed() {

    }

    /**
     * Opens contact import for this course; no result is expected back.
     */
    override fun onAddStudentsClick() {
        startActivity(Intent(this, AddStudentFromContactsActivity::class.java).putExtra("param_course_id", courseId))
    }

    override fun onRefreshStateChanged(enabled: Boolean) {

    }

    override fun openContent(courseId: Int, contentItem: ContentBaseModel?, amount: Long, title: String) {
        // The content tab passes the course id and the course amount; they travel under
        // PARAM_COURSE_ID and PARAM_AMOUNT. The result returns under 6008.
        startActivityForResult(Intent(this, ContentActivity::class.java)
                .putExtra("PARAM_IS_DETAIL_VIEW", true)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PURCHASED_VIA_INSTALLMENT",purchasedViaInstallment)
                .putExtra("PARAM_TITLE", title)
                .putExtra("PARAM_CONTENT_MODEL", contentItem)
                .putExtra("PARAM_COURSE_ID", courseId), 6008)
    }

    override fun openFolder(folderId: Int, amount: Long, courseId: Int, folderName: String) {
        // The course amount travels under PARAM_AMOUNT and the course id under PARAM_COURSE_ID.
        // The result returns under 6008.
        startActivityForResult(Intent(this, ContentActivity::class.java)
                .putExtra("PARAM_FOLDER_ID", folderId)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PURCHASED_VIA_INSTALLMENT",purchasedViaInstallment)
                .putExtra("PARAM_TITLE", folderName)
                .putExtra("PARAM_COURSE_ID", courseId),6008)
    }

    fun updateInstallmentNumbers(installments: ArrayList<Int>?){
        installmentNumbers = installments
    }

    /**
     * Restarts the screen with the purchased flag and installment success texts so the new
     * instance shows the success UI after its first overview, then logs course_purchased with the
     * coupon flag and closes this one.
     */
    override fun onCoursePurchased() {
        startActivity(Intent(this, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_COURSE_NAME", courseName)
                .putExtra("PARAM_COURSE_PURCHASED", true)
                .putExtra("PARAM_COURSE_PURCHASED_VIA_INSTALLMENTS_HEADING", purchasedInstallmentHeading)
                .putExtra("PARAM_COURSE_PURCHASED_VIA_INSTALLMENTS_SUBTEXT", purchasedInstallmentSubText)
                .putExtra("PARAM_COURSE_PURCHASED_VIA_INSTALLMENTS_BUTTON", purchasedInstallmentButtonText))
        logCourseEvent("course_purchased", hasCoupon)
        finish()
    }

    /**
     * A hash that is blank after trimming, or a device below Lollipop, skips the survey; otherwise
     * the presenter decides whether fetchSurvey runs.
     */
    override fun onSurveyHashReceived(surveyMonkeyHash: String) {
        if (surveyMonkeyHash.trim { it <= ' ' }.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(presenter.shouldShowSurvey(surveyMonkeyHash)){
                fetchSurvey(surveyMonkeyHash)
            }
        }
    }

    /**
     * shareFrom is built from a string resource with the app name. ACTION and the role event are
     * set only when the user is a student or a tutor, and courseStatus only when getCourseStatus
     * returns one.
     */
    fun trackShare(appName: String?) {
        val shareEventProperties = HashMap<String, Any>()
        shareEventProperties["shareFrom"] = getString(R.string.appname_share, appName)
        shareEventProperties["courseId"] = courseId
        shareEventProperties["courseName"] = overViewModel?.overViewCourseModel?.details?.name.toString()
        if (presenter.isStudent()) {
            shareEventProperties["ACTION"] = "Send Student"
            ApiConstants.student(this, "Share course click student")
        } else if (presenter.isTutor()) {
            shareEventProperties["ACTION"] = "Send Tutor"
            ApiConstants.tutor(this, "Share course click tutor")
        }
        getCourseStatus()?.let {
            shareEventProperties["courseStatus"] = it
        }
        AnalyticsTracker.trackEvent(this, shareEventProperties)
    }

    /**
     * Reopens with purchased explicitly false, so the new instance shows no success UI.
     */
    fun reopenCourse() {
        startActivity(Intent(this, OnlineBatchDetailActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_COURSE_NAME", courseName)
                .putExtra("PARAM_COURSE_PURCHASED", false))
        finish()
    }

    /**
     * Last step before the gateway. For installment purchases the success texts are copied from
     * the overview so onCoursePurchased can forward them, paid installment numbers are refreshed,
     * and the payment screen gets amount, order ids, coupon, state and installment data, reporting
     * back under 6009.
     */
    fun startPaymentActivity()
    {
        val installmentId = overViewModel?.overViewCourseModel?.installments?.installmentId?:-1
        if(BooleanUtils.isTrue(overViewModel?.overViewCourseModel?.installments?.purchasedViaInstallment)){
            overViewModel?.overViewCourseModel?.installments?.paidInstallmentSummary?.successfulPaymentInfo?.let {
                purchasedInstallmentHeading = it.heading
                purchasedInstallmentSubText = it.subText
                purchasedInstallmentButtonText = it.button_text
            }
        }

        overViewModel?.overViewCourseModel?.installments?.paidInstallmentSummary?.installmentNumbers?.let {
            updateInstallmentNumbers(it)
        }

        startActivityForResult(Intent(this@OnlineBatchDetailActivity, CommonOnlinePayActivity::class.java)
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
                .putExtra("PARAM_TIMEOUT", paymentTimeout.toString()), 6009)
    }

    /**
     * Skips when metadata is null; failures go to ArrayUtils.logException instead of propagating.
     * finalAmount is totalPayableAmount divided by 100, so 29900 gives 299.0.
     */
    fun trackCourseClicked(data: GetOverviewModel.MetaData?) {
        if (data == null) {
            return
        }
        try {
            val courseClickEventProperties = HashMap<String, Any>()
            courseClickEventProperties["ACTION"] = "Particular Course Clicked"
            courseClickEventProperties["courseId"] = data.id
            overViewModel?.overViewCourseModel?.details?.name?.let {
                courseClickEventProperties["courseName"] = it
            }
            courseClickEventProperties["hasCoupon"] = data.hasCoupon
            courseClickEventProperties["hasViewed"] = data.hasViewed
            data.price?.let {
                courseClickEventProperties["coursePrice"] = it.toFloat()
            }
            getCourseStatus()?.let {
                courseClickEventProperties["courseStatus"] = it
            }
            overViewModel?.overViewCourseModel?.priceDetails?.let {
                courseClickEventProperties["finalAmount"] = if (presenter.isStudent())
                    (it.totalPayableAmount / 100f).toString()
                else
                    (it.totalPayableAmount / 100f).toString()
            }
            if (BooleanUtils.isNotNullOrEmpty(clickedSource)) {
                courseClickEventProperties["clickSource"] = clickedSource.toString()
            }
            AnalyticsTracker.trackCourseClicked(this, courseClickEventProperties)
            EventsLogger.logEvent("Store Screen_Particular Course Clicked", courseClickEventProperties, this)
        } catch (e: Exception) {
            ArrayUtils.logException(e)
        }
    }

    /**
     * An OK result under 1875 reopens the course.
     */
    override fun openEditCourse() {
        startActivityForResult(EditCourseActivity.createIntent(this, courseId), 1875)
    }

    /**
     * Missing installment texts fall back to string resources; the callback ignores both buttons.
     */
    fun showInstallmentSuccessDialog() {
        val heading = purchasedInstallmentHeading ?: getString(R.string.payment_successful)
        val subText = purchasedInstallmentSubText ?: getString(R.string.paid_installment)
        val buttonText = purchasedInstallmentButtonText ?: getString(R.string.start_learning_now)
        val dialogCallback = object : ConfirmationDialog.Callback {
            override fun onPositiveClick(viewId: Int) {}

            override fun onNegativeClick(viewId: Int) {}
        }
        ConfirmationDialog(this, 3, R.drawable.ic_publish_dialog, heading, subText, buttonText, dialogCallback, false)
                .show()
    }

    /**
     * The course button only closes the sheet, while check-later also closes the screen. Sharing
     * uses the social sheet when share objects are enabled, else the overview fragment's share.
     */
    fun showPaymentSuccessBottomSheet(name: String?) {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_success_payment, null)
        val tvCourseName = view.findViewById<TextView>(R.id.tv_course_name)
        val btnCourse = view.findViewById<Button>(R.id.btn_sheet_course)
        val tvCheckLater = view.findViewById<TextView>(R.id.tv_check_later)
        val llShareCoupon = view.findViewById<LinearLayout>(R.id.sharecoupon_button)
        tvCourseName.text = name
        llShareCoupon.setOnClickListener {
            if (BooleanUtils.isTrue(overViewModel?.overViewCourseModel?.metadata?.toShowShareObjects)) {
                overViewModel?.overViewCourseModel?.socialLinks?.let {
                    showShareSheet(it)
                }
            } else {
                overviewFragment?.shareCourse(name)
            }
        }
        btnCourse.setOnClickListener {
            dialog.dismiss()
        }
        tvCheckLater.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * The result under 765 adds or updates the notice in the announcements tab.
     */
    override fun openAnnouncementPreview(item: NoticeHistoryItem?) {
        startActivityForResult(Intent(this, AnnouncementPreviewActivity::class.java)
                .putExtra("param_notice_item", item)
                .putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_IS_ONLINE_COURSE", true), 765)
    }

    /**
     * A null links object does nothing; otherwise a new sheet and adapter are created on each
     * call. Copy puts copyUrl on the clipboard, and the icons wrap into rows through the flexbox
     * layout.
     */
    fun showShareSheet(links: GetOverviewModel.SocialLinks?) {
        if (links == null) {
            return
        }
        shareSheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_share_course_new, null)
        val tvCopyLink = view.findViewById<TextView>(R.id.tv_copy_link)
        val tvShareUrl = view.findViewById<TextView>(R.id.tv_share_url_text)
        val ivCloseShare = view.findViewById<ImageView>(R.id.iv_close_share)
        tvShareUrl.text = links.copyUrl
        tvCopyLink.setOnClickListener {
            ArrayUtils.copyToClipboard(this, links.copyUrl)
            showToast(getString(R.string.copied_to_clipboard))
        }
        val rvShareIcons = view.findViewById<RecyclerView>(R.id.rv_share_icons)
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_AROUND)
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW)
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START)
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP)
        rvShareIcons.layoutManager = flexboxLayoutManager
        shareCourseAdapter = ShareCourseAdapter(this)
        rvShareIcons.adapter = shareCourseAdapter
        links.links?.let {
            shareCourseAdapter.setLinks(it, links.moreAppsText)
        }
        ivCloseShare.setOnClickListener {
            shareSheet?.dismiss()
        }
        shareSheet?.setContentView(view)
        shareSheet?.show()
    }

    /**
     * Stores the status that onOverviewFetched reads for the automatic share, then asks the
     * overview fragment to refresh.
     */
    override fun onPaymentStatusUpdated(status: Int?) {
        paymentStatus = status
        overviewFragment?.refreshOverview()
    }

    /**
     * False until an overview reports the course as purchased.
     */
    override fun isCoursePurchased(): Boolean {
        return BooleanUtils.isTrue(purchaseStatus)
    }

    override fun refreshPage() {
       overviewFragment?.refreshOverview()
    }

    override fun getBaseViewModel(): BaseViewModel? {
        return null
    }

    override fun onStatusChanged(status: Int) {

    }

    companion object

}
