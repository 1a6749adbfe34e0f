package co.valmera.app.data

import android.content.Context
import android.content.SharedPreferences
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.model.chat.ChatListResponse
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.data.network.ApiHelper
import co.valmera.app.data.network.config.AppConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's DataManager: the session lives in SharedPreferences, calls go to the server through
 * the Retrofit [ApiHelper].
 */
@Singleton
class AppDataManager @Inject constructor(context: Context, private val api: ApiHelper) : DataManager {

    private val gson = Gson()

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // --- session ---

    override fun getAccessToken(): String? = prefs.getString(KEY_ACCESS_TOKEN, null)

    override fun setAccessToken(accessToken: String?): Unit = prefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply()

    override fun getCurrentOrgId(): Int = prefs.getInt(KEY_ORG_ID, 0)

    override fun setCurrentOrgId(orgId: Int): Unit = prefs.edit().putInt(KEY_ORG_ID, orgId).apply()

    override fun getCurrentUser(): UserBaseModel = read(KEY_USER, UserBaseModel::class.java) ?: UserBaseModel()

    override fun setCurrentUser(user: UserBaseModel?): Unit = write(KEY_USER, user)

    override fun getUserType(): Int = currentUser.type

    override fun getOrganizationDetails(): OrganizationDetails? = read(KEY_ORG_DETAILS, OrganizationDetails::class.java)

    override fun setOrganizationDetails(organizationDetails: OrganizationDetails?): Unit = write(KEY_ORG_DETAILS, organizationDetails)

    private fun <T> read(key: String, type: Class<T>): T? = prefs.getString(key, null)?.let { gson.fromJson(it, type) }

    private fun write(key: String, value: Any?) = prefs.edit().putString(key, value?.let { gson.toJson(it) }).apply()

    // --- notifications ---

    override fun fetchNotificationLandingScreenData(orgId: Int): Observable<LandingScreenBaseResponseModel> = api.fetchNotificationLandingScreenData(accessToken, orgId)

    override fun deleteNotification(orgId: Int, notificationId: Int): Observable<BaseResponseModel> = api.deleteNotification(accessToken, notificationId, orgId)

    override fun getRecipientsDetails(orgId: Int, type: String): Observable<NotificationRecipientsModel> = api.getRecipientsDetails(accessToken, orgId, type)

    override fun fetchNotificationTemplateForm(orgId: Int, templateId: String, returnType: String?, type: String?): Observable<GrowVideoTemplateFormModel> =
        api.fetchNotificationTemplateForm(accessToken, templateId, orgId, returnType, type)

    // --- start ---

    override fun fetchOrgSettings(appId: Int, flavor: String): Observable<OrgSettingsResponse> = api.fetchOrgSettings(appId, flavor)

    override fun getOrgSettings(): OrgSettingsResponse? = read(KEY_ORG_SETTINGS, OrgSettingsResponse::class.java)

    override fun setOrgSettings(orgSettings: OrgSettingsResponse?): Unit = write(KEY_ORG_SETTINGS, orgSettings)

    override fun setUserMobile(mobile: String?): Unit = prefs.edit().putString(KEY_MOBILE, mobile).apply()

    override fun setUserEmail(email: String?): Unit = prefs.edit().putString(KEY_EMAIL, email).apply()

    override fun getUserId(): Int = currentUser.id

    override fun generateOtp(contact: String, orgId: Int, otpType: Int, isCall: Boolean, eventType: String?, appHash: String?): Observable<GenerateOtpResponse> =
        api.generateOtp(mapOf("contact" to contact, "orgId" to orgId, "otpType" to otpType, "isCall" to isCall, "eventType" to eventType, "appHash" to appHash))

    override fun resendOtp(contact: String, orgId: Int, otpType: Int, isCall: Boolean, eventType: String?, appHash: String?): Observable<GenerateOtpResponse> =
        api.resendOtp(mapOf("contact" to contact, "orgId" to orgId, "otpType" to otpType, "isCall" to isCall, "eventType" to eventType, "appHash" to appHash))

    override fun verifyOtp(contact: String, otp: String, otpType: Int, sessionId: Long): Observable<LoginResponse> =
        api.verifyOtp(mapOf("contact" to contact, "otp" to otp, "otpType" to otpType, "sessionId" to sessionId, "orgId" to currentOrgId))

    override fun getCountries(): Observable<List<CountryResponse>> = api.getCountries()

    override fun signUp(userType: Int?, name: String, countryCode: String, phone: String?, email: String?, otpToken: String, sessionId: Long, fingerprint: String?): Observable<LoginResponse> =
        api.signUp(mapOf("userType" to userType, "name" to name, "countryCode" to countryCode, "phone" to phone, "email" to email,
            "otpToken" to otpToken, "sessionId" to sessionId, "fingerprint" to fingerprint, "orgId" to currentOrgId))

    override fun saveUtmData(referrer: String?): Observable<BaseResponseModel> = api.saveUtmData(mapOf("referrer" to referrer, "appId" to AppConfig.getAppId()))
    // --- bundle recommendation ---

    override fun getBundle(token: String?, courseId: String?): Observable<BaseBundleModel> = api.getBundle(token, courseId)

    override fun getCoupons(body: JsonObject): Observable<CourseCouponsModel> = api.getCoupons(accessToken, body)

    override fun purchaseBundle(token: String?, body: JsonObject): Observable<CartResponseModel> = api.purchaseBundle(token, body)

    override fun subscribeCourse(token: String?, body: JsonObject): Observable<SubscribeCartResponseModel> = api.subscribeCourse(token, body)

    override fun getStates(): GetOverviewModel.States = read("selected_state", GetOverviewModel.States::class.java) ?: GetOverviewModel.States()
    // --- tutor tools ---

    override fun getChatCategories(orgId: Int): Observable<CategoryResponseModel> = api.getChatCategories(accessToken, orgId)

    override fun addChatCategories(orgId: Int, categoryIds: List<Int>): Observable<CategoryResponseModel.AddResponse> = api.addChatCategories(accessToken, orgId, categoryIds)

    override fun saveCommunityCategories(orgId: Int, categoryIds: List<Int>): Observable<BaseResponseModel> = api.saveCommunityCategories(accessToken, orgId, categoryIds)

    override fun getChats(orgId: Int, type: Int): Observable<ChatListResponse> = api.getChats(accessToken, orgId, type)

    override fun getCurrencySymbol(): String = organizationDetails?.currencySymbol ?: "\u20B9"

    override fun getSmsDetails(orgId: Int): Observable<SmsDetailsModel> = api.getSmsDetails(accessToken, orgId)

    override fun getLiveStreamDetails(orgId: Int): Observable<LiveStreamResponseModel> = api.getLiveStreamDetails(accessToken, orgId)

    override fun rechargeSms(orgId: Int, razorpayId: String, amount: Long, units: Long): Observable<BaseResponseModel> =
        api.rechargeSms(accessToken, orgId, razorpayId, amount, units)

    override fun rechargeLiveStream(orgId: Int, razorpayId: String, amount: Long, units: Long): Observable<BaseResponseModel> =
        api.rechargeLiveStream(accessToken, orgId, razorpayId, amount, units)

    companion object {
        const val PREFS_NAME = "valmera_prefs"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_ORG_ID = "org_id"
        private const val KEY_USER = "user"
        private const val KEY_ORG_DETAILS = "org_details"
        private const val KEY_ORG_SETTINGS = "org_settings"
        private const val KEY_MOBILE = "user_mobile"
        private const val KEY_EMAIL = "user_email"
    }
}
