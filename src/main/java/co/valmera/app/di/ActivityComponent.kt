/*
 * Dagger subcomponent, made through its parent component, that fills the @Inject fields of the
 * listed activities and fragments. Each inject method draws on ActivityModule's providers and on
 * what the parent component exposes. A class whose fields must be injected needs its own method
 * here, since Dagger picks the method by the argument's declared type and only injects that type's
 * members. The fragments listed are injected through this same component.
 */
package co.valmera.app.di

import app.chat.participants.ParticipantsActivity
import app.chat.users.ChatUsersActivity
import app.live.session.LiveSessionActivity
import co.valmera.app.ui.common.notifications.NotificationTemplateActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.ui.common.videostore.coursedetail.overview.OverviewFragment
import co.valmera.app.ui.common.loginV2.OtpFragment
import co.valmera.app.ui.common.signup.SignUpActivityV2
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.base.BaseHomeActivity
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.ui.common.chatV2.options.CategoryActivity
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity
import dagger.Subcomponent

/**
 * Injects the screens; fragments are injected through their host's component.
 */
@Subcomponent(modules = [ActivityModule::class])
interface ActivityComponent {

    // --- notifications ---

    fun inject(activity: NotificationsActivity)

    /**
     * Its presenter comes from the notification template binding in ActivityModule.
     */
    fun inject(activity: NotificationTemplateActivity)

    // --- course detail ---

    fun inject(activity: OnlineBatchDetailActivity)

    /**
     * A fragment injected here gets new instances of any unscoped bindings, not those its host
     * activity already received.
     */
    fun inject(fragment: OverviewFragment)
    // --- start ---

    fun inject(activity: KSplashActivity)

    /**
     * Fields declared only in a subclass of OtpFragment would not be filled through this method.
     */
    fun inject(fragment: OtpFragment)
    // --- home ---

    fun inject(activity: BaseHomeActivity)
    // --- chat ---

    fun inject(activity: ChatUsersActivity)

    /**
     * Its presenter comes from the ParticipantsPresenterContract binding in ActivityModule.
     */
    fun inject(activity: ParticipantsActivity)

    // --- live ---

    fun inject(activity: LiveSessionActivity)

    // --- userprofile ---

    fun inject(activity: AddEditParentActivity)
    // --- wellenia ---

    fun inject(fragment: DynamicCardsFragment)

    /**
     * Needs its own method even though other screens are listed, since Dagger won't reuse another
     * class's method.
     */
    fun inject(activity: SignUpActivityV2)
    // --- bundle recommendation ---

    fun inject(activity: RecommendBundleCourseActivity)
    // --- tutor tools ---

    fun inject(activity: CategoryActivity)

    /**
     * Its presenter comes from the MvpPresenter<SmsRechargeView> binding in ActivityModule.
     */
    fun inject(activity: SmsRechargeActivity)

    /**
     * Both add-student screens are listed apart; each needs its own members-injection method.
     */
    fun inject(activity: AddStudentFromContactsActivity)

    /**
     * Listed apart from the contacts screen, as each class needs its own inject method.
     */
    fun inject(activity: AddContactManuallyActivity)
    // --- content ---

    fun inject(activity: co.valmera.app.ui.common.videostore.batchdetail.ContentActivity)

    /**
     * Its presenter can come from the ContentPresenter binding in ActivityModule, with no separate
     * content-fragment binding there.
     */
    fun inject(fragment: co.valmera.app.ui.common.videostore.batchdetail.content.ContentFragment)

    /**
     * Listed with its full name, as is the ContentFragment above, rather than through an import.
     */
    fun inject(activity: co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewActivity)

    /**
     * Its presenter comes from the StoreTestStatsPresenter binding at the end of ActivityModule.
     */
    fun inject(activity: co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity)
}
