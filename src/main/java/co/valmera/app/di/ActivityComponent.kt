package co.valmera.app.di

import co.valmera.app.ui.common.notifications.NotificationTemplateActivity
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.ui.common.loginV2.OtpFragment
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import dagger.Subcomponent

/**
 * Injects the screens; fragments are injected through their host's component.
 */
@Subcomponent(modules = [ActivityModule::class])
interface ActivityComponent {

    // --- notifications ---

    fun inject(activity: NotificationsActivity)

    fun inject(activity: NotificationTemplateActivity)

    // --- start ---

    fun inject(activity: KSplashActivity)

    fun inject(fragment: OtpFragment)
    // --- bundle recommendation ---

    fun inject(activity: RecommendBundleCourseActivity)
    // --- tutor tools ---

    fun inject(activity: CategoryActivity)

    fun inject(activity: SmsRechargeActivity)
}
