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
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.model.chat.ChatListResponse
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.data.network.ApiHelper
import com.google.gson.Gson
import co.valmera.app.data.database.model.ContentItem
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.valmera.app.data.model.common.SurveyMonkey.SurveyMonkeyHash
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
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

    // --- course detail ---

    override fun getBatchTab(token: String?, courseId: Int): Observable<BatchTabsOrderSettings> = api.getBatchTab(token, courseId)

    override fun getBatchTabsOrder(token: String?, batchCode: String): Observable<BatchTabsOrderSettings> = api.getBatchTabsOrder(token, batchCode)

    override fun getCourseOverview(token: String?, courseId: Int, refresh: Boolean, version: Int?): Observable<GetOverviewModel> = api.getCourseOverview(token, courseId, refresh, version)

    override fun updateCourseStatus(token: String?, params: JsonObject): Observable<PublishUnpublishResponseModel> = api.updateCourseStatus(token, params)

    override fun markFeatured(token: String?, params: JsonObject): Observable<BaseResponseModel> = api.markFeatured(token, params)

    override fun deleteCourse(token: String?, courseId: Int): Observable<BaseResponseModel> = api.deleteCourse(token, courseId)

    override fun updateSharedPermissions(token: String?, courseId: Int, params: JsonObject): Observable<BaseResponseModel> = api.updateSharedPermissions(token, courseId, params)

    override fun updateCourseInfo(token: String?, params: JsonObject): Observable<LikeResponseModel> = api.updateCourseInfo(token, params)

    override fun addCourseToLibrary(token: String?, params: JsonObject): Observable<BaseResponseModel> = api.addCourseToLibrary(token, params)

    override fun getCourseList(token: String?, url: String): Observable<CourseListModel> = api.getCourseList(token, url)

    override fun getUpcomingLiveList(token: String?, courseId: Int, showLive: Boolean, limit: Int, offset: Int): Observable<UpcomingListResponseModel> =
        api.getUpcomingLiveList(token, courseId, showLive, limit, offset)

    override fun getAgoraToken(token: String?, params: JsonObject): Observable<CreateLiveSessionResponseModel> = api.getAgoraToken(token, params)

    override fun getClassroomAgoraToken(token: String?, params: JsonObject): Observable<CreateLiveSessionResponseModel> = api.getClassroomAgoraToken(token, params)

    override fun executeGQLQuery(query: JsonObject): Observable<CourseCouponsModel> = api.executeGQLQuery(query)

    override fun applyCouponGQL(mutation: JsonObject): Observable<CourseCouponApplyModel> = api.applyCouponGQL(mutation)

    override fun getOptimumCoupon(query: JsonObject): Observable<CourseMaxDiscountCouponModel> = api.getOptimumCoupon(query)

    override fun updateCoursePurchase(token: String?, params: JsonObject): Observable<CartResponseModel> = api.updateCoursePurchase(token, params)

    override fun purchaseCourse(token: String?, params: JsonObject): Observable<SignedPayloadResponse> = api.purchaseCourse(token, params)

    override fun subscribeCart(token: String?, params: JsonObject): Observable<SubscribeCartResponseModel> = api.subscribeCart(token, params)

    override fun setActiveInstallment(token: String?, params: JsonObject): Observable<BaseResponseModel> = api.setActiveInstallment(token, params)

    override fun getSurveyMonkeyHash(token: String?, orgCode: String?, screen: String, param: String): Observable<SurveyMonkeyHash> = api.getSurveyMonkeyHash(token, orgCode, screen, param)

    override fun getDeeplinkHash(slot: Int): String? = prefs.getString("deeplink_hash_$slot", null)

    override fun saveDeeplinkHash(hash: String?, slot: Int): Unit = prefs.edit().putString("deeplink_hash_$slot", hash).apply()

    override fun getOverviewStates(): GetOverviewModel.States? = read(KEY_STATE, GetOverviewModel.States::class.java)

    override fun saveSelectedState(key: String?, name: String): Unit = write(KEY_STATE, GetOverviewModel.States().also { it.key = key; it.name = name })

    override fun getCoursePurchasedFlag(): Boolean = prefs.getBoolean("course_purchased_flag", false)

    override fun getPaymentFailedCourseId(): Int = prefs.getInt("payment_failed_course_id", -1)

    override fun setPaymentFailedCourseId(courseId: Int): Unit = prefs.edit().putInt("payment_failed_course_id", courseId).apply()

    private val contentItems = mutableListOf<ContentItem>()

    override fun insertContentItem(item: ContentItem) {
        contentItems += item
    }

    override fun deleteContentItem(id: String) {
        contentItems.removeAll { it.id == id }
    }

    override fun indexOfContentItem(id: String): Int = contentItems.indexOfFirst { it.id == id }
    // --- bundle recommendation ---

    override fun getBundle(token: String?, courseId: String?): Observable<BaseBundleModel> = api.getBundle(token, courseId)

    override fun getCoupons(body: JsonObject): Observable<CourseCouponsModel> = api.getCoupons(accessToken, body)

    override fun purchaseBundle(token: String?, body: JsonObject): Observable<CartResponseModel> = api.purchaseBundle(token, body)

    override fun subscribeCourse(token: String?, body: JsonObject): Observable<SubscribeCartResponseModel> = api.subscribeCourse(token, body)

    override fun getStates(): GetOverviewModel.States = read(KEY_STATE, GetOverviewModel.States::class.java) ?: GetOverviewModel.States()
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
        private const val KEY_STATE = "selected_state"
    }
}
