package co.valmera.app.data;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel;
import co.valmera.app.data.model.bundlerecommendation.CartResponseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel;
import co.valmera.app.data.model.notifications.NotificationRecipientsModel;
import co.valmera.app.data.model.notifications.landing.LandingScreenBaseResponseModel;
import co.valmera.app.data.database.model.ContentItem;
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings;
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse;
import co.valmera.app.data.model.common.SurveyMonkey.SurveyMonkeyHash;
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel;
import co.valmera.app.data.model.videostore.course.CourseListModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.LikeResponseModel;
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel;
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel;
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel;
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

    // --- course detail ---

    Observable<BatchTabsOrderSettings> getBatchTab(String token, int courseId);

    Observable<BatchTabsOrderSettings> getBatchTabsOrder(String token, String batchCode);

    Observable<GetOverviewModel> getCourseOverview(String token, int courseId, boolean refresh, Integer version);

    Observable<PublishUnpublishResponseModel> updateCourseStatus(String token, JsonObject params);

    Observable<BaseResponseModel> markFeatured(String token, JsonObject params);

    Observable<BaseResponseModel> deleteCourse(String token, int courseId);

    Observable<BaseResponseModel> updateSharedPermissions(String token, int courseId, JsonObject params);

    Observable<LikeResponseModel> updateCourseInfo(String token, JsonObject params);

    Observable<BaseResponseModel> addCourseToLibrary(String token, JsonObject params);

    Observable<CourseListModel> getCourseList(String token, String url);

    Observable<UpcomingListResponseModel> getUpcomingLiveList(String token, int courseId, boolean showLive, int limit, int offset);

    Observable<CreateLiveSessionResponseModel> getAgoraToken(String token, JsonObject params);

    Observable<CreateLiveSessionResponseModel> getClassroomAgoraToken(String token, JsonObject params);

    /** GraphQL queries of the course's price and coupons; the token travels in the variables. */
    Observable<CourseCouponsModel> executeGQLQuery(JsonObject query);

    Observable<CourseCouponApplyModel> applyCouponGQL(JsonObject mutation);

    Observable<CourseMaxDiscountCouponModel> getOptimumCoupon(JsonObject query);

    Observable<CartResponseModel> updateCoursePurchase(String token, JsonObject params);

    Observable<SignedPayloadResponse> purchaseCourse(String token, JsonObject params);

    Observable<SubscribeCartResponseModel> subscribeCart(String token, JsonObject params);

    Observable<BaseResponseModel> setActiveInstallment(String token, JsonObject params);

    Observable<SurveyMonkeyHash> getSurveyMonkeyHash(String token, String orgCode, String screen, String param);

    String getDeeplinkHash(int slot);

    void saveDeeplinkHash(String hash, int slot);

    /** The state last chosen as default for invoices, or null. */
    GetOverviewModel.States getOverviewStates();

    void saveSelectedState(String key, String name);

    boolean getCoursePurchasedFlag();

    int getPaymentFailedCourseId();

    void setPaymentFailedCourseId(int courseId);

    void insertContentItem(ContentItem item);

    void deleteContentItem(String id);

    int indexOfContentItem(String id);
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
