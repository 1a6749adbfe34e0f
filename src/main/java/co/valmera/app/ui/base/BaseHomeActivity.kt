package co.valmera.app.ui.base

import android.content.Context
import android.os.Bundle
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.tabs.BottomTabs
import co.valmera.app.databinding.ActivityStudentHomeBinding
import co.valmera.app.ui.common.utils.adapter.FragmentsPagerAdapter
import co.valmera.app.ui.student.homescreens.HomeScreensViewModel
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.events.PlayerActionEvent
import javax.inject.Inject

/**
 * Base of the home screens: the tab pager's adapter, the home presenter, the app's socket events,
 * and the bottom menu kept in step with the pager.
 */
abstract class BaseHomeActivity : BaseActivity() {

    @Inject
    lateinit var homePresenter: BasePresenter<BaseView>

    lateinit var pagerAdapter: FragmentsPagerAdapter

    abstract fun getHomeBinding(): ActivityStudentHomeBinding

    abstract fun getViewModel(): HomeScreensViewModel

    abstract fun getBottomTabs(): ArrayList<BottomTabs>?

    abstract fun getOrganizationDetails(): OrganizationDetails?

    abstract fun requestPermissions(vararg permissions: String?): Array<q.a.c_2>

    abstract fun saveBlockedPackages(packages: ArrayList<String>?)

    /** Reads the notification the home was opened from, before the tabs are built. */
    abstract fun handleNotificationIntent()

    abstract fun refreshFragments()

    abstract fun isChatsTabSelected(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getActivityComponent().inject(this)
        pagerAdapter = FragmentsPagerAdapter(supportFragmentManager)
    }

    fun getPresenter(): BasePresenter<BaseView> = homePresenter

    fun getActivityContext(): Context = this

    /** Reads the opening notification and listens to the app's socket events. */
    fun setupBaseViews() {
        handleNotificationIntent()
        homePresenter.compositeDisposable.add(
            (application as ValmeraApplication).getEventBus().toObservable()
                .ofType(GlobalSocketEvent::class.java)
                .subscribe { onGlobalSocketEvent(it) }
        )
    }

    open fun onGlobalSocketEvent(globalSocketEvent: GlobalSocketEvent) {}

    /** Selects the bottom item of the pager's page, once the current selection has settled. */
    fun verifyBottomNavTab() {
        val binding = getHomeBinding()
        binding.viewPagerHome.post {
            val tab = getBottomTabs()?.getOrNull(binding.viewPagerHome.currentItem) ?: return@post
            val itemId = ApiConstants.TabScreen.getInstance(tab.screen).getValue()
            if (binding.bottomView.selectedItemId != itemId && binding.bottomView.menu.findItem(itemId) != null) {
                binding.bottomView.selectedItemId = itemId
            }
        }
    }

    fun getTabPosition(screen: String, tabs: ArrayList<BottomTabs>): Int? =
        tabs.indexOfFirst { it.screen == screen }.takeIf { it >= 0 }

    open fun onChatsTabSelected() {}

    /** Video players pick up again where they were. */
    fun handleResume() {
        (application as ValmeraApplication).getEventBus().send(PlayerActionEvent(ApiConstants.PlayerAction.PLAYER_ACTION_RESUME, null))
    }

    fun openOfflinePayment() {
        DeeplinkNavigator.navigate(this, DeeplinkModel().apply { screen = "SCREEN_OFFLINE_PAYMENT" }, getViewModel().getDeeplinkParams())
    }

    override fun onDestroy() {
        homePresenter.onDetach()
        super.onDestroy()
    }
}
