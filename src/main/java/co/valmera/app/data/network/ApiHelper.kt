package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.valmera.app.data.model.common.SurveyMonkey.SurveyMonkeyHash
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url
import co.valmera.app.data.model.chat.ChatListResponse
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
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

    // --- course detail ---

    @GET("courses/{id}/tabs")
    fun getBatchTab(@Header(AUTH) token: String?, @Path("id") courseId: Int): Observable<BatchTabsOrderSettings>

    @GET("batches/{code}/tabs")
    fun getBatchTabsOrder(@Header(AUTH) token: String?, @Path("code") batchCode: String): Observable<BatchTabsOrderSettings>

    @GET("courses/{id}/overview")
    fun getCourseOverview(@Header(AUTH) token: String?, @Path("id") courseId: Int, @Query("refresh") refresh: Boolean, @Query("version") version: Int?): Observable<GetOverviewModel>

    @POST("courses/status")
    fun updateCourseStatus(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<PublishUnpublishResponseModel>

    @POST("courses/featured")
    fun markFeatured(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    @DELETE("courses/{id}")
    fun deleteCourse(@Header(AUTH) token: String?, @Path("id") courseId: Int): Observable<BaseResponseModel>

    @PUT("courses/{id}/permissions")
    fun updateSharedPermissions(@Header(AUTH) token: String?, @Path("id") courseId: Int, @Body params: JsonObject): Observable<BaseResponseModel>

    @POST("courses/like")
    fun updateCourseInfo(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<LikeResponseModel>

    @POST("library")
    fun addCourseToLibrary(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    @GET
    fun getCourseList(@Header(AUTH) token: String?, @Url url: String): Observable<CourseListModel>

    @GET("courses/{id}/lives")
    fun getUpcomingLiveList(@Header(AUTH) token: String?, @Path("id") courseId: Int, @Query("showLive") showLive: Boolean,
                            @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<UpcomingListResponseModel>

    @POST("live/token")
    fun getAgoraToken(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<CreateLiveSessionResponseModel>

    @POST("live/classroom/token")
    fun getClassroomAgoraToken(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<CreateLiveSessionResponseModel>

    @POST("graphql/query")
    fun executeGQLQuery(@Body query: JsonObject): Observable<CourseCouponsModel>

    @POST("graphql/mutation")
    fun applyCouponGQL(@Body mutation: JsonObject): Observable<CourseCouponApplyModel>

    @POST("graphql/optimum")
    fun getOptimumCoupon(@Body query: JsonObject): Observable<CourseMaxDiscountCouponModel>

    @POST("orders")
    fun updateCoursePurchase(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<CartResponseModel>

    @POST("orders/payload")
    fun purchaseCourse(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<SignedPayloadResponse>

    @POST("orders/subscribe")
    fun subscribeCart(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<SubscribeCartResponseModel>

    @POST("courses/installments/active")
    fun setActiveInstallment(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    @GET("surveys/hash")
    fun getSurveyMonkeyHash(@Header(AUTH) token: String?, @Query("orgCode") orgCode: String?, @Query("screen") screen: String,
                            @Query("param") param: String): Observable<SurveyMonkeyHash>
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
