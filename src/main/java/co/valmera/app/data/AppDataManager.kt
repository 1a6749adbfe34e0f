package co.valmera.app.data

import android.content.Context
import android.content.SharedPreferences
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel
import co.valmera.app.data.network.ApiHelper
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's DataManager: the session lives in SharedPreferences, calls go to the server through
 * the Retrofit [ApiHelper].
 */
@Singleton
class AppDataManager @Inject constructor(context: Context, private val api: ApiHelper) : DataManager {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // --- session ---

    override fun getAccessToken(): String? = prefs.getString(KEY_ACCESS_TOKEN, null)

    override fun setAccessToken(accessToken: String?): Unit = prefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply()

    override fun getCurrentOrgId(): Int = prefs.getInt(KEY_ORG_ID, 0)

    override fun setCurrentOrgId(orgId: Int): Unit = prefs.edit().putInt(KEY_ORG_ID, orgId).apply()

    // --- notifications ---

    override fun fetchNotificationLandingScreenData(orgId: Int): Observable<LandingScreenBaseResponseModel> = api.fetchNotificationLandingScreenData(accessToken, orgId)

    override fun deleteNotification(orgId: Int, notificationId: Int): Observable<BaseResponseModel> = api.deleteNotification(accessToken, notificationId, orgId)

    override fun getRecipientsDetails(orgId: Int, type: String): Observable<NotificationRecipientsModel> = api.getRecipientsDetails(accessToken, orgId, type)

    override fun fetchNotificationTemplateForm(orgId: Int, templateId: String, returnType: String?, type: String?): Observable<GrowVideoTemplateFormModel> =
        api.fetchNotificationTemplateForm(accessToken, templateId, orgId, returnType, type)

    companion object {
        const val PREFS_NAME = "valmera_prefs"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_ORG_ID = "org_id"
    }
}
