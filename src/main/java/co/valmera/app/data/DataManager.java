package co.valmera.app.data;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel;
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel;
import co.valmera.app.data.model.notifications.NotificationRecipientsModel;
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel;
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel;
import com.google.gson.JsonObject;
import co.valmera.app.data.model.chat.ChatListResponse;
import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel;
import co.valmera.app.data.model.sms.SmsDetailsModel;
import io.reactivex.Observable;
import java.util.List;

/**
 * Everything the screens ask of the data layer: the stored session and the server's calls.
 * A Java interface, so that Kotlin callers use each getter both as a property and as a call.
 */
public interface DataManager {

    // --- session ---

    String getAccessToken();

    void setAccessToken(String accessToken);

    int getCurrentOrgId();

    void setCurrentOrgId(int orgId);

    /** The signed-in user; an empty user when nobody is signed in. */
    UserBaseModel getCurrentUser();

    void setCurrentUser(UserBaseModel user);

    /** The signed-in user's ApiConstants.UserType value. */
    int getUserType();

    OrganizationDetails getOrganizationDetails();

    void setOrganizationDetails(OrganizationDetails organizationDetails);

    // --- notifications ---

    Observable<LandingScreenBaseResponseModel> fetchNotificationLandingScreenData(int orgId);

    Observable<BaseResponseModel> deleteNotification(int orgId, int notificationId);

    Observable<NotificationRecipientsModel> getRecipientsDetails(int orgId, String type);

    Observable<GrowVideoTemplateFormModel> fetchNotificationTemplateForm(int orgId, String templateId, String returnType, String type);

    // --- start ---

    Observable<OrgSettingsResponse> fetchOrgSettings(int appId, String flavor);

    /** The org settings the splash fetched last; null before the first fetch. */
    OrgSettingsResponse getOrgSettings();

    void setOrgSettings(OrgSettingsResponse orgSettings);

    void setUserMobile(String mobile);

    void setUserEmail(String email);

    int getUserId();

    Observable<GenerateOtpResponse> generateOtp(String contact, int orgId, int otpType, boolean isCall, String eventType, String appHash);

    Observable<GenerateOtpResponse> resendOtp(String contact, int orgId, int otpType, boolean isCall, String eventType, String appHash);

    Observable<LoginResponse> verifyOtp(String contact, String otp, int otpType, long sessionId);

    Observable<List<CountryResponse>> getCountries();

    Observable<LoginResponse> signUp(Integer userType, String name, String countryCode, String phone, String email, String otpToken, long sessionId, String fingerprint);

    Observable<BaseResponseModel> saveUtmData(String referrer);
    // --- bundle recommendation ---

    Observable<BaseBundleModel> getBundle(String token, String courseId);

    Observable<CourseCouponsModel> getCoupons(JsonObject body);

    Observable<CartResponseModel> purchaseBundle(String token, JsonObject body);

    Observable<SubscribeCartResponseModel> subscribeCourse(String token, JsonObject body);

    /** The state the buyer chose last; an empty state when none was stored. */
    GetOverviewModel.States getStates();
    // --- tutor tools ---

    Observable<CategoryResponseModel> getChatCategories(int orgId);

    Observable<CategoryResponseModel.AddResponse> addChatCategories(int orgId, List<Integer> categoryIds);

    Observable<BaseResponseModel> saveCommunityCategories(int orgId, List<Integer> categoryIds);

    Observable<ChatListResponse> getChats(int orgId, int type);

    /** The organisation's currency symbol, the rupee sign when it names none. */
    String getCurrencySymbol();

    Observable<SmsDetailsModel> getSmsDetails(int orgId);

    Observable<LiveStreamResponseModel> getLiveStreamDetails(int orgId);

    Observable<BaseResponseModel> rechargeSms(int orgId, String razorpayId, long amount, long units);

    Observable<BaseResponseModel> rechargeLiveStream(int orgId, String razorpayId, long amount, long units);
}
