package co.valmera.app.data;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel;
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel;
import co.valmera.app.data.model.notifications.NotificationRecipientsModel;
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel;
import com.google.gson.JsonObject;
import co.valmera.app.data.model.chat.ChatListResponse;
import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel;
import co.valmera.app.data.model.sms.SmsDetailsModel;
import io.reactivex.Observable;
import co.valmera.app.data.model.home.BatchCodeResponse;
import co.valmera.app.data.model.home.HomeStatusResponse;
import co.valmera.app.data.model.tabs.BottomTabsResponse;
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

    // --- home ---

    Observable<BottomTabsResponse> fetchBottomTabs(int orgId);

    Observable<HomeStatusResponse> fetchHomeStatus(int orgId);

    Observable<BatchCodeResponse> checkBatchCode(int orgId, String batchCode);

    Observable<BatchCodeResponse> joinBatch(int orgId, String batchCode);

    Observable<BaseResponseModel> logStoreEvent(int orgId, int eventId, String funnelAction);

    boolean isFabDisabled();

    void setFabDisabled(boolean fabDisabled);

    boolean isTutorPremium();

    void setTutorPremium(boolean tutorPremium);

    /** The survey the server configured last. */
    String getSurveyHash();

    void setSurveyHash(String surveyHash);

    /** The last survey the home offered, so that it is offered once. */
    String getShownSurveyHash();

    void setShownSurveyHash(String surveyHash);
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
