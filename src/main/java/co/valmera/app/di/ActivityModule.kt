package co.valmera.app.di

import androidx.appcompat.app.AppCompatActivity
import app.notifications.delete.DeleteNotificationPresenter
import app.notifications.delete.DeleteNotificationPresenterImpl
import app.notifications.delete.DeleteNotificationView
import app.notifications.landing.LandingScreenPresenter
import app.notifications.landing.LandingScreenPresenterImpl
import app.notifications.landing.LandingScreenView
import app.notifications.template.NotificationTemplatePresenter
import app.notifications.template.NotificationTemplatePresenterImpl
import app.notifications.template.NotificationTemplateView
import co.valmera.app.ui.common.splash.SplashPresenter
import co.valmera.app.ui.common.splash.SplashPresenterImpl
import co.valmera.app.ui.common.splash.SplashView
import co.valmera.app.ui.screens.chat.options.BasePresenter
import co.valmera.app.ui.screens.chat.options.CategoryPresenter
import co.valmera.app.ui.screens.chat.options.CategoryView
import co.valmera.app.ui.tutor.smsrecharge.MvpPresenter
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargePresenter
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeView
import co.valmera.app.utils.rx.AppSchedulerProvider
import co.valmera.app.utils.rx.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

/**
 * What the screens inject: each presenter contract bound to its presenter.
 */
@Module
class ActivityModule(private val activity: AppCompatActivity) {

    @Provides
    fun provideActivity(): AppCompatActivity = activity

    @Provides
    fun provideCompositeDisposable(): CompositeDisposable = CompositeDisposable()

    @Provides
    fun provideSchedulerProvider(): SchedulerProvider = AppSchedulerProvider()

    // --- notifications ---

    @Provides
    fun provideLandingScreenPresenter(presenter: LandingScreenPresenterImpl<LandingScreenView>): LandingScreenPresenter<LandingScreenView> = presenter

    @Provides
    fun provideDeleteNotificationPresenter(presenter: DeleteNotificationPresenterImpl<DeleteNotificationView>): DeleteNotificationPresenter<DeleteNotificationView> = presenter

    @Provides
    fun provideNotificationTemplatePresenter(presenter: NotificationTemplatePresenterImpl<NotificationTemplateView>): NotificationTemplatePresenter<NotificationTemplateView> = presenter

    // --- start ---

    @Provides
    fun provideSplashPresenter(presenter: SplashPresenterImpl<SplashView>): SplashPresenter<SplashView> = presenter
    // --- bundle recommendation ---

    @Provides
    fun provideBundleOverviewPresenter(
        presenter: app.course.onlineoverview.OnlineOverviewPresenter<app.course.onlineoverview.OnlineOverviewView>
    ): app.course.onlineoverview.OnlineOverviewContract<app.course.onlineoverview.OnlineOverviewView> = presenter
    // --- tutor tools ---

    @Provides
    fun provideCategoryPresenter(presenter: CategoryPresenter): BasePresenter<CategoryView> = presenter

    @Provides
    fun provideSmsRechargePresenter(presenter: SmsRechargePresenter<SmsRechargeView>): MvpPresenter<SmsRechargeView> = presenter
}
