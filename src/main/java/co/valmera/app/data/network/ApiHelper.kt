package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import io.reactivex.Observable
import retrofit2.http.Body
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

    companion object {
        const val AUTH = "Authorization"
    }
}
