package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import io.reactivex.Observable
import retrofit2.http.Body
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import com.google.gson.JsonObject
import co.valmera.app.data.model.chat.ChatListResponse
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import retrofit2.http.POST
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The server's routes, one per call of the DataManager.
 */
interface ApiHelper {

    // --- notifications ---

    @GET("notifications/landing")
    fun fetchNotificationLandingScreenData(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<LandingScreenBaseResponseModel>

    @DELETE("notifications/{id}")
    fun deleteNotification(@Header(AUTH) token: String?, @Path("id") notificationId: Int, @Query("orgId") orgId: Int): Observable<BaseResponseModel>

    @GET("notifications/recipients")
    fun getRecipientsDetails(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Query("type") type: String): Observable<NotificationRecipientsModel>

    @GET("notifications/templates/{templateId}")
    fun fetchNotificationTemplateForm(
        @Header(AUTH) token: String?, @Path("templateId") templateId: String, @Query("orgId") orgId: Int,
        @Query("returnType") returnType: String?, @Query("type") type: String?
    ): Observable<GrowVideoTemplateFormModel>

    // --- start ---

    @GET("org/settings")
    fun fetchOrgSettings(@Query("appId") appId: Int, @Query("flavor") flavor: String): Observable<OrgSettingsResponse>

    @POST("otp/generate")
    fun generateOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<GenerateOtpResponse>

    @POST("otp/resend")
    fun resendOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<GenerateOtpResponse>

    @POST("otp/verify")
    fun verifyOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<LoginResponse>

    @GET("countries")
    fun getCountries(): Observable<List<CountryResponse>>

    @POST("signup")
    fun signUp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<LoginResponse>

    @POST("utm")
    fun saveUtmData(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponseModel>
    // --- bundle recommendation ---

    @GET("bundles")
    fun getBundle(@Header(AUTH) token: String?, @Query("courseId") courseId: String?): Observable<BaseBundleModel>

    @POST("bundles/coupons")
    fun getCoupons(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<CourseCouponsModel>

    @POST("bundles/cart")
    fun purchaseBundle(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<CartResponseModel>

    @POST("bundles/subscribe")
    fun subscribeCourse(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<SubscribeCartResponseModel>
    // --- tutor tools ---

    @GET("chat/categories")
    fun getChatCategories(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<CategoryResponseModel>

    @POST("chat/categories")
    fun addChatCategories(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Body categoryIds: List<Int>): Observable<CategoryResponseModel.AddResponse>

    @POST("chat/community-categories")
    fun saveCommunityCategories(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Body categoryIds: List<Int>): Observable<BaseResponseModel>

    @GET("chats")
    fun getChats(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Query("type") type: Int): Observable<ChatListResponse>

    @GET("sms/details")
    fun getSmsDetails(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<SmsDetailsModel>

    @GET("live/recharge-details")
    fun getLiveStreamDetails(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<LiveStreamResponseModel>

    @POST("sms/recharge")
    fun rechargeSms(
        @Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Query("razorpayId") razorpayId: String,
        @Query("amount") amount: Long, @Query("units") units: Long
    ): Observable<BaseResponseModel>

    @POST("live/recharge")
    fun rechargeLiveStream(
        @Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Query("razorpayId") razorpayId: String,
        @Query("amount") amount: Long, @Query("units") units: Long
    ): Observable<BaseResponseModel>

    companion object {
        const val AUTH = "Authorization"
    }
}
