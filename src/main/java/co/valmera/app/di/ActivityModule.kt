/*
 * Supplies what ActivityComponent's screens inject. Most methods bind a presenter contract to a
 * presenter class, which Dagger must build from that class's own injectable constructor. The home
 * presenter and the live-session view-model factory are built here directly from a DataManager,
 * scheduler provider and CompositeDisposable. Nothing here is scoped, so each request builds a new
 * object. Dagger keys include type arguments, and the two OnlineOverview bindings come from
 * different packages, so each is a separate key.
 */
package co.valmera.app.di

import app.chat.participants.ParticipantsPresenter
import app.chat.participants.ParticipantsPresenterContract
import app.chat.participants.ParticipantsView
import app.chat.users.ChatUsersContract
import app.chat.users.ChatUsersPresenter
import app.chat.users.ChatUsersView
import app.live.session.LiveSessionViewModelFactory
import co.valmera.app.data.DataManager
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentPresenter
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentPresenterImpl
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentView
import app.notifications.delete.DeleteNotificationPresenter
import app.notifications.delete.DeleteNotificationPresenterImpl
import app.notifications.delete.DeleteNotificationView
import app.notifications.landing.LandingScreenPresenter
import app.notifications.landing.LandingScreenPresenterImpl
import app.notifications.landing.LandingScreenView
import app.notifications.template.NotificationTemplatePresenter
import app.notifications.template.NotificationTemplatePresenterImpl
import app.notifications.template.NotificationTemplateView
import app.store.overview.coupon.CourseOverviewPresenter
import app.store.overview.coupon.CourseOverviewPresenterContract
import app.store.overview.coupon.CourseOverviewView
import co.valmera.app.ui.common.splash.SplashPresenter
import co.valmera.app.ui.common.splash.SplashPresenterImpl
import co.valmera.app.ui.common.splash.SplashView
import co.valmera.app.ui.base.BaseView
import app.wellenia.presenter.WelleNiaMvpPresenter
import app.wellenia.presenter.WelleNiaPresenter
import app.wellenia.presenter.WelleNiaView
import co.valmera.app.ui.screens.chat.options.BasePresenter
import co.valmera.app.ui.screens.chat.options.CategoryPresenter
import co.valmera.app.ui.screens.chat.options.CategoryView
import co.valmera.app.ui.tutor.smsrecharge.MvpPresenter
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargePresenter
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeView
import co.valmera.app.utils.rx.AppSchedulerProvider
import online.valrelin.presenter.OnlineOverviewContract
import online.valrelin.presenter.OnlineOverviewPresenter
import online.valrelin.presenter.OnlineOverviewView
import co.valmera.app.utils.rx.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

/**
 * What the screens inject: each presenter contract bound to its presenter.
 */
@Module
class ActivityModule {

    /**
     * Unscoped, so each presenter or factory gets its own CompositeDisposable and none share one;
     * nothing in this module disposes it.
     */
    @Provides
    fun provideCompositeDisposable(): CompositeDisposable = CompositeDisposable()

    /**
     * Each request gets a new AppSchedulerProvider, and screens ask for the SchedulerProvider
     * interface, not the class.
     */
    @Provides
    fun provideSchedulerProvider(): SchedulerProvider = AppSchedulerProvider()

    // --- notifications ---

    @Provides
    fun provideLandingScreenPresenter(presenter: LandingScreenPresenterImpl<LandingScreenView>): LandingScreenPresenter<LandingScreenView> = presenter

    /**
     * A screen must ask for exactly DeleteNotificationPresenter<DeleteNotificationView>; another
     * type argument would have no binding.
     */
    @Provides
    fun provideDeleteNotificationPresenter(presenter: DeleteNotificationPresenterImpl<DeleteNotificationView>): DeleteNotificationPresenter<DeleteNotificationView> = presenter

    /**
     * The template presenter is bound only for NotificationTemplateView; asking for another view
     * type finds no binding.
     */
    @Provides
    fun provideNotificationTemplatePresenter(presenter: NotificationTemplatePresenterImpl<NotificationTemplateView>): NotificationTemplatePresenter<NotificationTemplateView> = presenter

    // --- course detail ---

    @Provides
    fun provideOnlineOverviewPresenter(presenter: OnlineOverviewPresenter<OnlineOverviewView>): OnlineOverviewContract<OnlineOverviewView> = presenter

    /**
     * Bound under CourseOverviewPresenterContract<CourseOverviewView>, separate from both
     * OnlineOverview bindings.
     */
    @Provides
    fun provideCourseOverviewPresenter(presenter: CourseOverviewPresenter<CourseOverviewView>): CourseOverviewPresenterContract<CourseOverviewView> = presenter
    // --- start ---

    @Provides
    fun provideSplashPresenter(presenter: SplashPresenterImpl<SplashView>): SplashPresenter<SplashView> = presenter
    // --- home ---

    @Provides
    fun provideHomePresenter(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): co.valmera.app.ui.base.BasePresenter<BaseView> =
        co.valmera.app.ui.base.BasePresenter(dataManager, schedulerProvider, compositeDisposable)

    // --- chat ---

    @Provides
    fun provideChatUsersPresenter(presenter: ChatUsersPresenter<ChatUsersView>): ChatUsersContract<ChatUsersView> = presenter

    /**
     * Dagger creates the ParticipantsPresenter passed in here each time it is requested, since it
     * has no scope.
     */
    @Provides
    fun provideParticipantsPresenter(presenter: ParticipantsPresenter<ParticipantsView>): ParticipantsPresenterContract<ParticipantsView> = presenter

    // --- live ---

    @Provides
    fun provideLiveSessionViewModelFactory(
        dataManager: DataManager, compositeDisposable: CompositeDisposable, schedulerProvider: SchedulerProvider
    ): LiveSessionViewModelFactory = LiveSessionViewModelFactory(dataManager, compositeDisposable, schedulerProvider)

    // --- userprofile ---

    @Provides
    fun provideAddEditParentPresenter(presenter: AddEditParentPresenterImpl<AddEditParentView>): AddEditParentPresenter<AddEditParentView> = presenter
    // --- wellenia ---

    @Provides
    fun provideWelleNiaPresenter(presenter: WelleNiaPresenter<WelleNiaView>): WelleNiaMvpPresenter<WelleNiaView> = presenter
    // --- bundle recommendation ---

    @Provides
    fun provideBundleOverviewPresenter(
        presenter: app.course.onlineoverview.OnlineOverviewPresenter<app.course.onlineoverview.OnlineOverviewView>
    ): app.course.onlineoverview.OnlineOverviewContract<app.course.onlineoverview.OnlineOverviewView> = presenter

    // --- tutor tools ---

    @Provides
    fun provideCategoryPresenter(presenter: CategoryPresenter): BasePresenter<CategoryView> = presenter

    /**
     * MvpPresenter here is the interface from the smsrecharge package, not a shared base type.
     */
    @Provides
    fun provideSmsRechargePresenter(presenter: SmsRechargePresenter<SmsRechargeView>): MvpPresenter<SmsRechargeView> = presenter
    // --- content ---

    @Provides
    fun provideContentPresenter(presenter: co.valmera.app.ui.common.videostore.batchdetail.ContentPresenterImpl<co.valmera.app.ui.common.videostore.batchdetail.ContentView>): co.valmera.app.ui.common.videostore.batchdetail.ContentPresenter<co.valmera.app.ui.common.videostore.batchdetail.ContentView> = presenter

    /**
     * Like the content binding above, written with full names; a screen must ask for exactly
     * StoreTestStatsPresenter<StoreTestStatsView> to get it.
     */
    @Provides
    fun provideStoreTestStatsPresenter(presenter: co.valmera.app.ui.common.videostore.teststats.StoreTestStatsPresenterImpl<co.valmera.app.ui.common.videostore.teststats.StoreTestStatsView>): co.valmera.app.ui.common.videostore.teststats.StoreTestStatsPresenter<co.valmera.app.ui.common.videostore.teststats.StoreTestStatsView> = presenter
}
