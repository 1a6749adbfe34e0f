/*
 * Hosts the student home screen: a ViewPager of tab fragments paired with a BottomNavigationView
 * whose items come from a server tab list. onCreate binds the layout, creates the view model,
 * requests the tabs and observes LiveData. handleTabsResponse then feeds setupBottomTabs, which
 * builds the fragments and menu items and calls setupPagerAndNav. batchCode and tabScreen, filled
 * from the launch or notification intent, carry the target batch and tab into fragment creation
 * and scheduleTabNavigation. A nav tap moves the pager, and each page change swaps tab icons,
 * clears badges, toggles the FAB and lazily loads data. Lifecycle callbacks send player actions on
 * the application event bus.
 */
package co.valmera.app.ui.student.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.ToolbarItem
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.ui.base.BaseHomeActivity
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.appSharability.data.CleverTapEventData
import co.valmera.app.ui.common.chatV2.FeedbackActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.common.freeresources.FreeResourcesActivity
import co.valmera.app.ui.student.attendance.StudentAttendanceFragment
import co.valmera.app.ui.student.dashboard.StudentDashboardFragment
import co.valmera.app.ui.tutor.home.chatslist.ChatsListFragment
import co.valmera.app.ui.tutor.home.timetable.list.TimeTableFragment
import co.valmera.yasir.R

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson

import co.valmera.app.data.analytics.AppTracker
import co.valmera.app.data.analytics.logger.AnalyticsLogger
import co.valmera.app.data.analytics.tracker.EventTracker
import co.valmera.app.data.config.remote.ConfigHelper
import co.valmera.app.data.events.AnalyticsEvent
import co.valmera.app.databinding.ActivityStudentHomeBinding
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.NetworkError
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.base.UiState
import co.valmera.app.ui.common.EmptyFragment
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.common.oldstore.OldStoreFragment
import co.valmera.app.ui.common.profile.ProfileFragment
import co.valmera.app.ui.common.profile.details.ProfileDetailsFragment
import co.valmera.app.ui.common.profile.settings.ProfileSettingsFragment
import co.valmera.app.ui.common.sharing.AppSharingListener
import co.valmera.app.ui.common.sharing.dialog.AppSharingDialog
import co.valmera.app.ui.common.store.StoreFragment
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.common.utils.adapter.FragmentsPagerAdapter
import co.valmera.app.ui.common.utils.dialog.EditTextDialog
import co.valmera.app.ui.student.homescreens.HomeScreensViewModel
import co.valmera.app.ui.tutor.home.batches.BatchesFragment
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.ArrayUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.Logger
import co.valmera.app.utils.events.PlayerActionEvent

import org.json.JSONObject

class StudentHomeActivity : BaseHomeActivity(),
    BatchesFragment.Listener,
    TimeTableFragment.Listener,
    ChatsListFragment.ChatsListFragmentListener,
    ProfileDetailsFragment.Listener,
    ProfileSettingsFragment.Listener,
    ProfileFragment.Listener,
    AppSharingListener {

    companion object

    /**
     * Batch code taken from a notification payload. It is read only when setupBottomTabs creates a
     * new BatchesFragment, so a later change does not reach a fragment that already exists.
     */
    private var batchCode: String? = null
    /**
     * Target tab or screen name from the intent or a notification. BatchesFragment receives it,
     * and scheduleTabNavigation reads it when its posted block runs and matches it
     * case-insensitively against tab screens.
     */
    private var tabScreen: String? = null
    private var chatMessage: DbMessage? = null
    lateinit var binding: ActivityStudentHomeBinding
    lateinit var studentHomeViewModel: HomeScreensViewModel
    /**
     * Tab list last passed to setupBottomTabs, at most five entries when it comes through
     * handleTabsResponse. Code here indexes it by pager position (currentItem, currentTabIndex)
     * and by menu item position.
     */
    private var bottomTabs: ArrayList<BottomTabs>? = null
    /**
     * Pager position of the tab selected last. onPageSelected reads it to restore that tab's plain
     * icon before overwriting it, and onGlobalSocketEvent uses it to avoid badging the tab in
     * view.
     */
    private var currentTabIndex: Int = 0
    /**
     * Funnel label passed to logStoreEvent on store tab taps. handleIntentActions replaces a null
     * or empty intent value with "default".
     */
    private var funnelAction: String? = "default"

    override fun getHomeBinding(): ActivityStudentHomeBinding {
        return binding
    }

    override fun getViewModel(): HomeScreensViewModel {
        return studentHomeViewModel
    }

    /**
     * Forwards the premium flag only when the page in view is a ProfileFragment; other pages
     * ignore it.
     */
    override fun onPremiumChanged(isPremium: Boolean) {
        val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        if (fragment is ProfileFragment) {
            fragment.setPremium(isPremium)
        }
    }

    /**
     * True only when the page in view is the chats list.
     */
    override fun isChatsTabSelected(): Boolean {
        val currentFragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        return currentFragment is ChatsListFragment
    }

    /**
     * Refreshes the visible batches or chats list and records the refresh with a fromScreen of
     * BATCHES or CHAT. For any other page the tracker gets an empty bundle. Any exception is
     * logged rather than thrown.
     */
    override fun onScreenRefresh() {
        try {
            val bundle = HashMap<String, Any>()
            pagerAdapter.getItem(binding.viewPagerHome.currentItem).let { currentFragment ->
                when {
                    currentFragment is BatchesFragment -> {
                        bundle["fromScreen"] = "BATCHES"
                        currentFragment.refreshBatches()
                    }
                    currentFragment is ChatsListFragment -> {
                        bundle["fromScreen"] = "CHAT"
                        currentFragment.refreshChats()
                    }
                }
            }
            AppTracker.trackScreenRefresh(this@StudentHomeActivity, bundle)
        } catch (e: Exception) {
            ArrayUtils.logException(e)
        }
    }

    override fun onResumeRequested() {
        handleResume()
    }

    override fun onRefreshRequested() {
        studentHomeViewModel.refreshData()
    }

    /**
     * Stores the list as one JSON string under "packages" in the private "blocked_packages"
     * preferences. Gson writes a null list as the text "null", and apply() saves in the
     * background.
     */
    override fun saveBlockedPackages(packages: ArrayList<String>?) {
        val sharedPreferences = getSharedPreferences("blocked_packages", Context.MODE_PRIVATE)
        val packagesJson = Gson().toJson(packages)
        sharedPreferences.edit().putString("packages", packagesJson).apply()
    }

    /**
     * Like onPremiumChanged, this passes the new name only to a visible ProfileFragment.
     */
    override fun onNameUpdated(name: String) {
        val fragment = pagerAdapter.getItem(binding.viewPagerHome.currentItem) as BaseFragment
        if (fragment is ProfileFragment) {
            fragment.updateName(name)
        }
    }

    /**
     * Builds one pager fragment per tab and at most five menu items, then attaches the adapter and
     * runs setupPagerAndNav. batchCode and tabScreen must already be set to reach a newly built
     * BatchesFragment.
     */
    private fun setupBottomTabs(
        bottomTabMenu: ArrayList<BottomTabs>,
        subscription: FixedModel?
    ) {
        // Saved first, so showTabBadge, the page listener and scheduleTabNavigation all work on
        // this list.
        bottomTabs = bottomTabMenu
        val menu: Menu = binding.bottomView.menu
        for (tab in bottomTabMenu) {
            // Reuses a fragment the FragmentManager already holds for this pager slot, for example
            // after recreation, so a restored fragment is kept instead of a second copy being
            // built. Only when none exists is a fresh one built from the screen name, and unknown
            // names get an EmptyFragment.
            var fragment: Fragment? = FragmentsPagerAdapter.findFragment(
                supportFragmentManager,
                binding.viewPagerHome.id,
                pagerAdapter.getPosition(tab.screen)
            )
            if (fragment == null) {
                // SCREEN_GROW and SCREEN_HOME both build a DynamicCardsFragment from the tab
                // query, the subscription and the screen name.
                fragment = when (tab.screen) {
                    "SCREEN_BATCHES" -> BatchesFragment.newInstance(
                        batchCode,
                        tabScreen
                    )
                    "SCREEN_PROFILE" -> ProfileFragment.newInstance(
                        studentHomeViewModel.getCurrentUser().id, ""
                    )
                    "SCREEN_TIMETABLE" -> TimeTableFragment.newInstance()
                    "SCREEN_REPORTS" -> StudentDashboardFragment.newInstance()
                    "SCREEN_STORE_OLD" -> OldStoreFragment.newInstance("")
                    "SCREEN_CHATS" -> ChatsListFragment.newInstance(chatMessage)
                    "SCREEN_STORE" -> StoreFragment.newInstance(tab.query, false)
                    "SCREEN_GROW" -> DynamicCardsFragment.newInstance(
                        tab.query,
                        subscription,
                        false,
                        tab.screen
                    )
                    "SCREEN_HOME" -> DynamicCardsFragment.newInstance(
                        tab.query,
                        subscription,
                        false,
                        tab.screen
                    )
                    else -> EmptyFragment()
                }
            }
            // Every tab gets a pager page, while the menu gets items only while it holds fewer
            // than five.
            pagerAdapter.addFragment(fragment, tab.screen)
            // The menu grows by one per pass, so it never exceeds five items. With six tabs, the
            // sixth still gets a page but no nav item.
            if (menu.size() < 5) {
                // The item id is the TabScreen value for this screen, which
                // onBottomNavItemSelected and scheduleTabNavigation map back to a screen.
                val itemMenu: MenuItem =
                    menu.add(
                        Menu.NONE,
                        ApiConstants.TabScreen.getInstance(tab.screen).getValue(),
                        Menu.NONE,
                        tab.name
                    )
                itemMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                // After the add, size() == 1 means this is the first item, which starts selected
                // and so gets the selected-state icon. Later items get the plain imageUrl.
                loadTabIcon(
                    if (menu.size() == 1) tab.selectedImageUrl else tab.imageUrl,
                    ApiConstants.TabScreen.getInstance(tab.screen).getValue()
                )

                // as? yields null when the first child is not a BottomNavigationMenuView, and the
                // badge step below then adds nothing.
                val bottomView: BottomNavigationMenuView? =
                    binding.bottomView.getChildAt(0) as? BottomNavigationMenuView
                // For tabs flagged new, a "new" label view is inflated and added to the item view
                // at child index 0 of the menu view.
                if (tab.isNew() == ApiConstants.SecureOption.YES.getValue()) {
                    val view: View = LayoutInflater.from(this).inflate(
                        R.layout.view_new_badge,
                        bottomView,
                        false
                    )
                    (bottomView?.getChildAt(0) as? BottomNavigationItemView)?.let { bottomTab ->
                        bottomTab.addView(view)
                    }
                }
                // Highlighted tabs get a visible green badge through showTabBadge.
                if (BooleanUtils.isTrue(tab.isHighlighted())) {
                    showTabBadge(tab)
                }
            }
        }
        // The adapter is attached only after all fragments are added. offscreenPageLimit equals
        // the page count, so every tab fragment stays alive while off screen.
        binding.viewPagerHome.adapter = pagerAdapter
        binding.viewPagerHome.offscreenPageLimit = pagerAdapter.count
        binding.tabLayout.setupWithViewPager(binding.viewPagerHome)
        setupPagerAndNav()
        // Here the FAB is decided only when the starting page is the batches tab; for other pages
        // onPageSelected decides it.
        if (bottomTabs != null && bottomTabs!!.getOrNull(binding.viewPagerHome.currentItem)?.screen == "SCREEN_BATCHES"
        ) {
            if (BooleanUtils.isTrue(getViewModel().getDataManager().isFabDisabled())) {
                binding.fab.hide()
            } else {
                binding.fab.show()
            }
        }
        // Loads the page shown after setup, since a page listener reports only later page changes.
        // A page that is not a BaseFragment is skipped, and errors are logged.
        try {
            (pagerAdapter.getItem(binding.viewPagerHome.currentItem) as? BaseFragment)?.let { baseFragment ->
                baseFragment.loadData()
            }
        } catch (e: Exception) {
            ArrayUtils.logException(e)
        }
    }

    /**
     * index comes from bottomTabs.indexOf. setupBottomTabs calls this right after adding the tab's
     * menu item, so the same position exists in the menu; for example, the third tab gives index 2
     * while the menu holds items 0 to 2.
     */
    private fun showTabBadge(tab: BottomTabs) {
        val index: Int? = bottomTabs?.indexOf(tab)
        val menu: Menu = binding.bottomView.menu
        index?.let {
            val badge: BadgeDrawable = binding.bottomView.getOrCreateBadge(
                menu.getItem(index).itemId
            )
            badge.setVisible(true)
            badge.setBackgroundColor(Color.GREEN)
        }
    }

    /**
     * Loads the url as a bitmap with override(48) and sets it on the menu item with itemId when it
     * is ready. A null url does nothing.
     */
    private fun loadTabIcon(url: String?, itemId: Int) {
        url?.let { imageUrl ->
            Glide.with(baseContext)
                .applyDefaultRequestOptions(RequestOptions().override(48))
                .asBitmap()
                .load(imageUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The item is looked up only when the bitmap arrives, and a missing item
                        // is skipped.
                        val menuItem: MenuItem? =
                            binding.bottomView.menu.findItem(itemId)
                        menuItem?.let { item ->
                            item.icon = BitmapDrawable(
                                resources, resource
                            )
                        }
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        Glide.with(baseContext)
                            .asBitmap()
                            .load(imageUrl.replace("https://", "http://", false))
                            .into(MenuIconTarget(this@StudentHomeActivity, itemId))
                    }
                })
        }
    }

    override fun getBottomTabs(): ArrayList<BottomTabs>? {
        return this.bottomTabs
    }

    override fun getOrganizationDetails(): OrganizationDetails? {
        return studentHomeViewModel.getOrganizationDetails()
    }

    override fun requestPermissions(vararg permissions: String?): Array<q.a.c_2> {
        return studentHomeViewModel.getPermissions(*permissions)
    }

    /**
     * Reads tab and batch targets from the launching intent. A non-empty PARAM_TAB_NAME wins and
     * ends processing. Otherwise both "type" and "param_json_object" must be present, and the type
     * picks batchCode and tabScreen. optString yields "" for a missing batchCode key, and
     * malformed JSON is caught and printed.
     */
    override fun handleNotificationIntent() {
        try {
            intent?.let {
                tabScreen = intent.getStringExtra("PARAM_TAB_NAME")
                if (BooleanUtils.isNotEmpty(tabScreen)) {
                    return
                }
                val notificationType =
                    intent.getStringExtra("type")
                val notificationData =
                    intent.getStringExtra("param_json_object")
                if (notificationType == null || notificationData == null) return
                when (notificationType) {
                    ApiConstants.NotificationType.BATCH_ANNOUNCEMENT.getValue() -> {
                        batchCode = JSONObject(notificationData).optString("batchCode")
                        tabScreen = "AnnouncementHistoryFragment"
                    }
                    // OFFLINE_PAY opens offline payment and sets neither batchCode nor tabScreen.
                    // Types not listed leave both fields as they were.
                    ApiConstants.NotificationType.OFFLINE_PAY.getValue() -> {
                        openOfflinePayment()
                    }
                    ApiConstants.NotificationType.BATCH_ATTENDANCE.getValue(), ApiConstants.NotificationType.CLASS_FEEDBACK.getValue() -> {
                        batchCode = JSONObject(notificationData).optString("batchCode")
                        tabScreen = StudentAttendanceFragment.TAG
                    }
                    ApiConstants.NotificationType.TEST_MARKS.getValue() -> {
                        batchCode = JSONObject(notificationData).optString("batchCode")
                        tabScreen = "BatchDetailsTestsFragment"
                    }
                    ApiConstants.NotificationType.BATCH_TEST.getValue() -> {
                        batchCode = JSONObject(notificationData).optString("batchCode")
                        tabScreen = "BatchDetailsTestsFragment"
                    }
                    // BATCH_TIMING clears tabScreen, so only the batch code is carried forward.
                    ApiConstants.NotificationType.BATCH_TIMING.getValue() -> {
                        batchCode = JSONObject(notificationData).optString("batchCode")
                        tabScreen = null
                    }
                    ApiConstants.NotificationType.RESOURCE_ADDED.getValue() -> {
                        batchCode = JSONObject(notificationData).optString("batchCode")
                        tabScreen = "ResourcesFragment"
                    }
                }
            }
        } catch (e: Exception) {
            Logger.log("Handle notification ERROR : ")
            e.printStackTrace()
        }
    }

    /**
     * The binding must exist before setContentView and before any observer uses it. The view model
     * is created before setupBaseViews and the tab fetch. Observers attach after fetchBottomTabs,
     * which works because LiveData delivers its latest value to an observer once the activity is
     * started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStudentHomeBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        initViewModel()
        setupBaseViews()
        // The FAB opens the batch code dialog with no prefilled code.
        binding.fab.setOnClickListener { showBatchCodeDialog(null) }
        studentHomeViewModel.fetchBottomTabs()
        handleIntentActions()
        observeViewModel()
    }

    /**
     * Called at the end of setupBottomTabs, after the adapter is set.
     */
    private fun setupPagerAndNav() {
        binding.viewPagerHome.addOnPageChangeListener(pageChangeListener)

        // A pending tabScreen triggers navigation, and a non-empty PARAM_BATCH_CODE is sent for
        // checking. The result returns through getBatchCodeLiveData to handleBatchCodeResult.
        if (tabScreen != null) {
            scheduleTabNavigation()

            if (intent.hasExtra("PARAM_BATCH_CODE")) {
                val code = intent.getStringExtra("PARAM_BATCH_CODE")

                if (BooleanUtils.isNotEmpty(code)) {
                    getViewModel().checkBatchCode(code)
                }

            }
        }

        when {
            // A non-empty survey hash in the intent is used directly. If the extra is present but
            // empty, nothing happens. Without the extra, the ConfigHelper hash is checked through
            // the view model, and the result comes back via getSurveyHashLiveData.
            intent.hasExtra("PARAM_SURVEY_HASH") -> {
                if (BooleanUtils.isNotEmpty(intent.getStringExtra("PARAM_SURVEY_HASH"))) {
                    handleSurveyHash(intent.getStringExtra("PARAM_SURVEY_HASH"))
                }
            }
            else -> {
                getViewModel().checkSurvey(ConfigHelper.getSurveyHash())
            }
        }

        // The listener is set after scheduleTabNavigation was called. This still works because
        // that method posts its selection to run later.
        binding.bottomView.setOnNavigationItemSelectedListener { item ->
            onBottomNavItemSelected(item)
        }

        // onPageSelected is invoked by hand for a non-zero starting page, because adding the
        // listener does not report the current page.
        if (binding.viewPagerHome.currentItem > 0) {
            pageChangeListener.onPageSelected(binding.viewPagerHome.currentItem)
        }
        // Selects the nav item of the current page's tab, so the nav bar matches the pager.
        val tab: BottomTabs? = bottomTabs?.getOrNull(binding.viewPagerHome.currentItem)
        binding.bottomView.setSelectedItemId(
            ApiConstants.TabScreen.getInstance(tab?.screen).getValue()
        )
    }

    /**
     * Maps the item id back to a TabScreen, moves the pager to that screen's page (which fires
     * onPageSelected on a change), reloads the tab's selected icon and logs a per-tab event.
     * Returning true lets the nav bar mark the item selected. The bundle stays empty, so
     * trackTabSelected gets no fields.
     */
    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        val bundle = HashMap<String, Any>()

        val tabScreen: ApiConstants.TabScreen =
            ApiConstants.TabScreen.getInstance(item.itemId)
        binding.viewPagerHome.setCurrentItem(pagerAdapter.getPosition(tabScreen.getName()), true)
        bottomTabs?.firstOrNull { tab ->
            tab.screen != null && tab.screen == tabScreen.getName()
        }?.let { tab ->
            tab.selectedImageUrl?.let { imageUrl ->
                loadTabIcon(imageUrl, item.itemId)
            }
        }
        when (tabScreen) {
            ApiConstants.TabScreen.BATCHES -> {
                ApiConstants.logEvent(this, "Batches tab click")
            }
            ApiConstants.TabScreen.HOME -> {
                ApiConstants.logEvent(this, "Home Tab click")
            }
            // A store tap logs through AnalyticsLogger, through logStoreEvent with funnelAction,
            // through EventTracker and through ApiConstants.logEvent.
            ApiConstants.TabScreen.STORE -> {
                trackStoreVisit("visited_store")
                getViewModel().logStoreEvent(
                    AnalyticsEvent.STORE_OVERVIEW.eventId,
                    null,
                    null,
                    null,
                    funnelAction
                )

                EventTracker.trackEvent(
                    "Store Screen_Store Icon Click",
                    HashMap<String, Any>(),
                    this
                )

                ApiConstants.logEvent(this, "Store click tutor")
            }
            ApiConstants.TabScreen.CHATS -> {
                ApiConstants.logEvent(this, "Chats tab click")
            }
            ApiConstants.TabScreen.REPORTS -> {
                ApiConstants.logEvent(this, "Reports tab click")
            }
            else -> Unit
        }
        AppTracker.trackTabSelected(
            this,
            bundle
        )
        return true
    }

    /**
     * Lifecycle callbacks broadcast player actions on the application event bus: STOP here, PAUSE
     * on pause, RESUME on resume and PAUSE again on destroy.
     */
    override fun onStop() {
        super.onStop()
        (getActivityContext().applicationContext as ValmeraApplication).getEventBus().send(
            PlayerActionEvent(
                ApiConstants.PlayerAction.PLAYER_ACTION_STOP, null
            )
        )
    }

    override fun onPause() {
        super.onPause()
        (getActivityContext().applicationContext as ValmeraApplication).getEventBus().send(
            PlayerActionEvent(
                ApiConstants.PlayerAction.PLAYER_ACTION_PAUSE, null
            )
        )
    }

    override fun onResume() {
        super.onResume()
        (getActivityContext().applicationContext as ValmeraApplication).getEventBus().send(
            PlayerActionEvent(
                ApiConstants.PlayerAction.PLAYER_ACTION_RESUME, null
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        (getActivityContext().applicationContext as ValmeraApplication).getEventBus().send(
            PlayerActionEvent(
                ApiConstants.PlayerAction.PLAYER_ACTION_PAUSE, null
            )
        )
    }

    /**
     * Resets every chats and timetable fragment in the adapter. onPageSelected calls this on each
     * page change.
     */
    override fun refreshFragments() {
        for (i in 0 until pagerAdapter.count) {
            val fragment = pagerAdapter.getItem(i)
            if (fragment is ChatsListFragment) {
                fragment.resetView()
            } else if (fragment is TimeTableFragment) {
                fragment.resetView()
            }
        }
    }

    /**
     * The pending flag lives on the application and is cleared before CategoryActivity starts, so
     * the screen opens once each time the flag is set.
     */
    fun openCategoryScreen() {
        if ((application as ValmeraApplication).isCategoryPending) {
            (application as ValmeraApplication).isCategoryPending = false
            startActivity(
                Intent(
                    getActivityContext(),
                    CategoryActivity::class.java
                ).putExtra("IS_FROM_STUDENT", true)
            )
        }
    }

    /**
     * Null data is ignored. Otherwise the event name is copied into CleverTap event data before
     * the dialog shows, with this activity as its listener.
     */
    fun showAppSharing(data: AppSharingData?) {
        if (data != null) {
            data.setCleverTapEventData(CleverTapEventData(data.getEventName(), null))
            AppSharingDialog.newInstance(this, data, this).show()
        }
    }

    /**
     * Uses the same one-shot flag pattern as openCategoryScreen, for FeedbackActivity.
     */
    private fun openFeedbackIfNeeded() {
        if ((application as ValmeraApplication).isFeedbackPending) {
            (application as ValmeraApplication).isFeedbackPending = false
            startActivity(
                Intent(
                    getActivityContext(),
                    FeedbackActivity::class.java
                )
            )
        }
    }

    /**
     * Binds each view-model stream to its handler for this activity's lifecycle. The toolbar and
     * app-sharing streams act only when shouldHandle() returns true.
     */
    private fun observeViewModel() {
        studentHomeViewModel.getBottomTabsLiveData().observe(this,
            {
                handleTabsResponse(it)
            })

        // Opens the category screen only for true; null and false are ignored.
        studentHomeViewModel.getCategoryLiveData().observe(this,
            {
                it?.let { isVideoCat ->
                    if (isVideoCat)
                        openCategoryScreen()
                }
            })

        studentHomeViewModel.getToolbarItemsLiveData().observe(this,
            { event ->
                if (event.shouldHandle()) {
                    showToolbarItems(event.getContent() as ArrayList<ToolbarItem>)
                }
            })

        studentHomeViewModel.getAppSharingLiveData().observe(this,
            { event ->
                if (event.shouldHandle()) {
                    showAppSharing(event.getContent() as AppSharingData?)
                }
            })

        studentHomeViewModel.getBatchCodeLiveData().observe(this,
            { resource ->
                handleBatchCodeResult(resource)
            })


        // Results of checkSurvey arrive here as a hash and go through the same checks as an intent
        // hash.
        studentHomeViewModel.getSurveyHashLiveData().observe(this,
            { surveyHash ->
                handleSurveyHash(surveyHash)
            })

        studentHomeViewModel.getDeeplinkLiveData().observe(this,
            { deeplinkModel ->
                openDeeplink(deeplinkModel)
            })

        studentHomeViewModel.getFeedbackLiveData().observe(this,
            { response ->
                handleFeedbackState(response)
            })
    }

    /**
     * LOADING shows the spinner. SUCCESS with a tab list passes the subscription and at most five
     * tabs to setupBottomTabs; for example, seven tabs are cut to indices 0 to 4. Null response
     * data or a null tab list only hides the spinner, and ERROR hides it without a retry.
     */
    private fun handleTabsResponse(response: UiState) {
        when (response.getStatus()) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                if ((response.getData() as BottomTabsResponse?) != null) {
                    (response.getData() as BottomTabsResponse?)?.getData()?.let { data ->
                        data.getTabs()?.let { tabs ->
                            if (BooleanUtils.isGreaterThan(
                                    tabs.size,
                                    5
                                )
                            ) {
                                setupBottomTabs(
                                    ArrayList(
                                        tabs.subList(
                                            0,
                                            5
                                        )
                                    ), (response.getData() as BottomTabsResponse).getData()?.subscription
                                )
                            } else {
                                setupBottomTabs(
                                    tabs,
                                    (response.getData() as BottomTabsResponse).getData()?.subscription
                                )
                            }
                        }
                    }
                }
            }
            ResourceStatus.ERROR -> {
                hideLoading()
            }
            else -> Unit
        }
    }

    /**
     * On success the payload string is parsed as an Int: 0 opens the batch from the intent, and
     * any other value sends the user to the home tab. A null payload returns early, and a
     * non-numeric one makes toInt throw NumberFormatException.
     */
    private fun handleBatchCodeResult(response: UiState) {
        when (response.getStatus()) {
            ResourceStatus.LOADING -> {
                showLoading()
            }
            ResourceStatus.SUCCESS -> {
                hideLoading()
                handleBatchCodeResponse(
                    (response.getData() as String? ?: return).toInt()
                )
            }
            // Errors are read through getRetrofitException(). 400 shows the server message. 404
            // reopens the batch code dialog prefilled with the response data string when present.
            // Any other code shows the message and falls back to SCREEN_HOME. With no such
            // exception, only the spinner is hidden.
            ResourceStatus.ERROR -> {
                hideLoading()
                response.getError()?.let { error ->
                    (error as NetworkError).getRetrofitException()?.let { apiError ->
                        when (apiError.getCode()) {
                            400 -> showError(apiError.getErrorMessage())
                            404 -> (response.getData() as String?)?.let { batchId ->
                                showBatchCodeDialog(batchId)
                            }
                            else -> {
                                showError(apiError.getErrorMessage())
                                tabScreen = "SCREEN_HOME"
                                scheduleTabNavigation()
                            }
                        }
                    }
                }
            }
            else -> Unit
        }
    }

    private fun handleBatchCodeResponse(code: Int) {
        when (code) {
            0 -> {
                openBatchFromIntent()
            }
            else -> {
                tabScreen = "SCREEN_HOME"
                scheduleTabNavigation()
            }
        }
    }

    /**
     * The feedback screen is considered only on SUCCESS, and openFeedbackIfNeeded still checks the
     * application flag.
     */
    private fun handleFeedbackState(response: UiState) {
        when (response.getStatus()) {
            ResourceStatus.SUCCESS -> {
                openFeedbackIfNeeded()
            }
            else -> Unit
        }
    }

    private fun openDeeplink(deeplinkModel: DeeplinkModel) {
        DeeplinkNavigator.navigate(this, deeplinkModel, studentHomeViewModel.getDeeplinkParams())
    }

    /**
     * The presenter is attached to this activity only after the view model exists.
     */
    private fun initViewModel() {
        studentHomeViewModel = ViewModelProvider(this, vmFactory).get(HomeScreensViewModel::class.java)
        //adding view listener
        getPresenter().attachView(this)
    }

    /**
     * getOrCreateBadge reuses an existing badge for the item. Its colour is set green on every
     * call, and only visibility follows isHighlighted.
     */
    private fun setTabBadge(tabPosition: Int, isHighlighted: Boolean) {
        val id = binding.bottomView.menu.getItem(tabPosition).itemId
        val bottomNavBadge: BadgeDrawable =
            binding.bottomView.getOrCreateBadge(id)
        bottomNavBadge.setVisible(isHighlighted)
        bottomNavBadge.setBackgroundColor(Color.GREEN)
    }

    /**
     * Runs the per-page side effects. The pager calls it on page changes, and setupPagerAndNav
     * also calls it directly.
     */
    private val pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            @SuppressLint("RestrictedApi")
            override fun onPageSelected(position: Int) {
                // currentTabIndex still holds the previous page here, so this resets that tab to
                // its plain icon before the index moves. For example, going from page 0 to page 2
                // reloads tab 0's imageUrl, while onBottomNavItemSelected loads tab 2's selected
                // icon.
                bottomTabs?.let { tabs ->
                    loadTabIcon(
                        tabs[currentTabIndex].imageUrl,
                        ApiConstants.TabScreen.getInstance(tabs[currentTabIndex].screen).getValue()
                    )
                }
                currentTabIndex = position
                refreshFragments()
                verifyBottomNavTab()
                /**
                 * Get current selected fragment
                 */
                val fragment = pagerAdapter.getItem(position) as BaseFragment
                /**
                 * Pause videos unless a dynamic cards tab is selected
                 */
                if (fragment !is DynamicCardsFragment) {
                    (getActivityContext().applicationContext as ValmeraApplication).getEventBus().send(
                        PlayerActionEvent(
                            ApiConstants.PlayerAction.PLAYER_ACTION_PAUSE, null
                        )
                    )
                }

                // Entering a tab clears its badge.
                setTabBadge(currentTabIndex, false)
                // The batches page shows the FAB unless the data manager disables it. The chats,
                // dashboard, dynamic cards, store, profile and old store pages hide it, and other
                // pages leave it as it was.
                when (fragment) {
                    is BatchesFragment -> {
                        if (BooleanUtils.isTrue(
                                studentHomeViewModel.getDataManager().isFabDisabled()
                            )
                        ) {
                            binding.fab.hide()
                        } else {
                            binding.fab.show()
                        }
                    }
                    is ChatsListFragment -> {
                        fragment.onTabSelected()
                        binding.fab.hide()
                        onChatsTabSelected()
                    }
                    is StudentDashboardFragment -> {
                        fragment.onTabSelected()
                        binding.fab.hide()
                    }
                    is DynamicCardsFragment -> {
                        binding.fab.hide()
                    }
                    is StoreFragment -> {
                        binding.fab.hide()
                    }
                    is ProfileFragment -> {
                        binding.fab.hide()
                    }
                    is OldStoreFragment -> {
                        binding.fab.hide()
                    }
                }
                // Data is loaded lazily on the first visit, and only once the fragment is added.
                if (!fragment.isDataLoaded() && fragment.isAdded) {
                    fragment.loadData()
                }
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }

    /**
     * Chat message events from the socket badge the chats tab; context and type are compared
     * case-insensitively. The badge is set only when BooleanUtils.isValid accepts the position
     * from getTabPosition and that position differs from currentTabIndex.
     */
    override fun onGlobalSocketEvent(globalSocketEvent: GlobalSocketEvent) {
        super.onGlobalSocketEvent(globalSocketEvent)

        if (globalSocketEvent.context != null
            && globalSocketEvent.context!!.equals("chat", true)
        ) {
            if (globalSocketEvent.type != null
                && globalSocketEvent.type!!.equals("message", true)
            ) {
                val tabPositionChats: Int? = bottomTabs?.let { tabs ->
                    getTabPosition(
                        "SCREEN_CHATS",
                        tabs
                    )
                }
                if (BooleanUtils.isValid(
                        tabPositionChats
                    )
                ) {
                    if (tabPositionChats == null || tabPositionChats != currentTabIndex) {
                        tabPositionChats?.let {
                            setTabBadge(
                                it, true
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the survey only when all of these hold: the hash has characters beyond those trimmed
     * (code points up to space), the device runs Lollipop or later, and shouldShowSurvey allows
     * it. A null hash is ignored.
     */
    fun handleSurveyHash(surveyHash: String?) {
        if (surveyHash != null) {
            if (surveyHash.trim { it <= ' ' }.isNotEmpty()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && studentHomeViewModel.shouldShowSurvey(surveyHash)
            ) {
                loadSurvey(surveyHash)
            }
        }
    }

    /**
     * Posts the navigation to the pager's message queue, so it runs after the current setup,
     * including the nav listener set later in setupPagerAndNav. The tab list is captured now, but
     * tabScreen is read when the post runs. The screen match is case-insensitive. Selecting the
     * item runs onBottomNavItemSelected, which moves the pager.
     */
    private fun scheduleTabNavigation() {
        val tabs = bottomTabs
        binding.viewPagerHome.post {
            if (tabs != null && tabs.isNotEmpty()) {
                var position = tabs.indexOfFirst { tab ->
                    tab.screen != null && tab.screen.equals(tabScreen, true)
                }
                // Fall back to the old store tab when the store tab is missing
                if (position == -1 && tabScreen.equals("SCREEN_STORE", true)) {
                    // indexOfLast picks the last old store tab if more than one exists.
                    position = tabs.indexOfLast { tab ->
                        tab.screen != null && tab.screen.equals("SCREEN_STORE_OLD", true)
                    }
                }
                // The position must also be below the menu size, because only the first five tabs
                // have nav items.
                if (position != -1 && position < binding.bottomView.menu.size()) {
                    binding.bottomView.setSelectedItemId(
                        ApiConstants.TabScreen.getInstance(tabs[position].screen).getValue()
                    )
                }
            } else {
                // With no tabs loaded, the request is logged as an exception and dropped.
                ArrayUtils.logException(Exception("Error: Can't navigate to specific tab as tabs are empty"))
            }
        }
    }

    /**
     * The dialog is prefilled with batchId, which is null for FAB taps. BatchCodeListener sends
     * the entered code to joinBatch.
     */
    private fun showBatchCodeDialog(batchId: String?) {
        val dialog = EditTextDialog.newInstance(
            getString(R.string.enter_batch_code),
            getString(R.string.cancel),
            getString(R.string.ok),
            getString(R.string.fragment_overview_id_tv_batch_code_text),
            false,
            batchId
        )
        dialog.setListener(BatchCodeListener(
            dialog,
            this
        ))
        dialog.show(supportFragmentManager, EditTextDialog.TAG)
    }

    /**
     * Opens batch details from intent extras: the batch code in paramOne, the starting tab in
     * paramTwo ("OVERVIEW" when null or empty) and the video id in paramThree. Without a non-empty
     * batch code, nothing happens.
     */
    private fun openBatchFromIntent() {
        val batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
        val tabName = intent.getStringExtra("PARAM_BATCH_TAB_NAME")
        val videoId = intent.getStringExtra("PARAM_VIDEO_ID")
        val starterTab =
            if (tabName.isNullOrEmpty()) "OVERVIEW" else tabName
        if (BooleanUtils.isNotEmpty(batchCode)) {
            val deeplinkModel =
                DeeplinkModel()
            deeplinkModel.screen = "SCREEN_BATCH_DETAILS"
            deeplinkModel.paramOne = batchCode
            deeplinkModel.paramTwo = starterTab
            deeplinkModel.paramThree = videoId
            DeeplinkNavigator.navigate(this, deeplinkModel, null)

        }
    }

    /**
     * Handles launch extras. OPEN_BATCH_REQUEST opens the batch dialog prefilled with its value,
     * and LAST_FUNNEL_ACTION sets funnelAction. A PARAM_ACTIVITY_NAME of SCREEN_MATERIAL, in any
     * case, starts FreeResourcesActivity with the tab name and video id.
     */
    private fun handleIntentActions() {
        if (intent.hasExtra("OPEN_BATCH_REQUEST")) {
            try {
                showBatchCodeDialog(intent.getStringExtra("OPEN_BATCH_REQUEST"))
            } catch (e: Exception) {
                ArrayUtils.logException(e)
            }
        }
        val activityName = intent.getStringExtra("PARAM_ACTIVITY_NAME")
        funnelAction = intent.getStringExtra("LAST_FUNNEL_ACTION")
        if (funnelAction.isNullOrEmpty()) {
            funnelAction = "default"
        }
        if (activityName != null && activityName.equals("SCREEN_MATERIAL", true)) {
            FreeResourcesActivity.start(
                this,
                intent.getStringExtra("PARAM_TAB_NAME"),
                intent.getStringExtra("PARAM_VIDEO_ID")
            )
        }
    }

    /**
     * Only the "visited_store" event is logged; any other name is ignored.
     */
    private fun trackStoreVisit(event: String) {
        if (event == "visited_store") {
            AnalyticsLogger.logEvent(this, "visited_store", null)
        }
    }

    fun showToolbarItems(toolbarItems: ArrayList<ToolbarItem>) {}

    /**
     * The survey URL is built from the hash and the user attributes. SurveyStatusTask receives it
     * both in its constructor and in execute.
     */
    private fun loadSurvey(surveyHash: String) {
        val url = f.w.a.h.b_2.b(surveyHash, buildUserAttributes())
        SurveyStatusTask(
            url,
            this,
            surveyHash
        ).execute(url)
    }

    /**
     * Each attribute is added in its own try, so one failure leaves the others in place. With null
     * details, orgCode is put as null, which JSONObject treats as removing the key, while orgId
     * becomes the text "null". userType falls back to "TUTOR" for unknown types and when there is
     * no current user.
     */
    private fun buildUserAttributes(): JSONObject {
        val currentUser: UserBaseModel? = try {
            studentHomeViewModel.getCurrentUser()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val attributes = JSONObject()
        if (currentUser != null) {
            try {
                attributes.put("userId", currentUser.id.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (currentUser != null) {
            try {
                attributes.put("email", currentUser.email.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            val details = studentHomeViewModel.getOrganizationDetails()
            attributes.put("orgCode", details?.orgCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val details = studentHomeViewModel.getOrganizationDetails()
            attributes.put("orgId", details?.orgId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            attributes.put("isTutorPremium", if (studentHomeViewModel.isTutorPremium()) "1" else "0")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var userType = "TUTOR"
        try {
            if (currentUser != null) {
                userType = when (currentUser.type) {
                    ApiConstants.UserType.STUDENT.getValue() -> "STUDENT"
                    ApiConstants.UserType.PARENT.getValue() -> "PARENT"
                    ApiConstants.UserType.TUTOR.getValue() -> "TUTOR"
                    else -> "TUTOR"
                }
            }
            attributes.put("userType", userType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (currentUser != null) {
            try {
                // Drops the first three characters of mobile. A shorter value throws, the
                // exception is caught, and phoneNo is left out.
                attributes.put("phoneNo", currentUser.mobile.substring(3))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return attributes
    }
}
