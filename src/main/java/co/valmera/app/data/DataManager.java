/*
 * Declares the one contract between the screens and the data layer: plain getters and setters for
 * stored session values and preferences, and RxJava Observable requests for the server calls.
 * Stored values mostly come in get/set pairs, and a few are read-only or write-only. Each request
 * returns an Observable of its own response model. Some requests take the access token as an
 * explicit argument, and others take only an organisation id or a caller-built JsonObject. Most
 * home-card requests share one shape: a JsonObject body plus a cacheKey String, each mapped to its
 * own card model.
 */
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
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse;
import co.valmera.app.data.model.login_signup_otp.LoginResponse;
import co.valmera.app.data.model.signups.CountryResponse;
import co.valmera.app.data.model.splash.OrgSettingsResponse;
import co.valmera.app.data.model.chatV2.ChatUsersResponseModel;
import co.valmera.app.data.model.chatV2.CreateConversationResponseModel;
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel;
import co.valmera.app.data.model.chatV2.filters.FiltersData;
import co.valmera.app.data.model.liveClasses.SessionEndResponseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import com.google.gson.JsonObject;
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselBaseResponseModel;
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel;
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsBaseResponseModel;
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel;
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselBaseResponseModel;
import co.valmera.app.data.model.wellenia.Continue.ContinueBaseResponseModel;
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardBaseResponseModel;
import co.valmera.app.data.model.wellenia.EmptyResource.EmptyResourceBaseResponseModel;
import co.valmera.app.data.model.wellenia.Feedback.FeedbackBaseResponseModel;
import co.valmera.app.data.model.wellenia.Fixed.FixedBaseResponseModel;
import co.valmera.app.data.model.wellenia.FocusContent.FocusContentBaseResponseModel;
import co.valmera.app.data.model.wellenia.Info.InfoBaseResponseModel;
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel;
import co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselBaseResponseModel;
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel;
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextBaseResponseModel;
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardBaseResponseModel;
import co.valmera.app.data.model.wellenia.TextList.TextListBaseResponseModel;
import co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel;
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNewResponse;
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackBaseResponseModel;
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardResposeModel;
import co.valmera.app.data.model.wellenia.gamesListing.GamesCardResposeModel;
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoResponseModel;
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoCardResposeModel;
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesMainResponseModel;
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesNewResponseModel;
import co.valmera.app.data.model.wellenia.onboarding.OnboardingProcessModel;
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseResponseModel;
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel;
import co.valmera.app.data.model.wellenia.revampModels.DynamicScheduleCardResponseModel;
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel;
import co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel;
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesResponseModel;
import co.valmera.app.data.model.wellenia.webview.WebViewBaseResponseModel;
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel;
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.data.model.videostore.overview.LikeResponseModel;
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel;
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel;
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel;
import co.valmera.app.data.model.chat.ChatListResponse;
import co.valmera.app.data.model.chatV2.CategoryResponseModel;
import co.valmera.app.data.model.contact.AddContactsResponse;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.data.model.folders.FolderRequest;
import co.valmera.app.data.model.folders.FoldersResponse;
import co.valmera.app.data.model.folders.TagsResponse;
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

    /**
     * Pairs with getAccessToken. Many requests below take the token as their own String argument.
     */
    void setAccessToken(String accessToken);

    /**
     * An int, so the organisation id has no null state. The orgId-taking requests below receive it
     * as a separate argument.
     */
    int getCurrentOrgId();

    /**
     * Stores the value getCurrentOrgId returns.
     */
    void setCurrentOrgId(int orgId);

    /** The signed-in user; an empty user when nobody is signed in. */
    UserBaseModel getCurrentUser();

    /**
     * Pairs with getCurrentUser. The user object is replaced whole, not field by field.
     */
    void setCurrentUser(UserBaseModel user);

    /** The signed-in user's ApiConstants.UserType value. */
    int getUserType();

    /**
     * Stored details of the organisation, kept apart from the OrgSettingsResponse held by
     * getOrgSettings.
     */
    OrganizationDetails getOrganizationDetails();

    /**
     * Pairs with getOrganizationDetails.
     */
    void setOrganizationDetails(OrganizationDetails organizationDetails);

    // --- notifications ---

    Observable<LandingScreenBaseResponseModel> fetchNotificationLandingScreenData(int orgId);

    /**
     * Both ids are ints. The answer carries only the status and message fields of
     * BaseResponseModel.
     */
    Observable<BaseResponseModel> deleteNotification(int orgId, int notificationId);

    /**
     * type is a free String; this signature fixes no set of values for it.
     */
    Observable<NotificationRecipientsModel> getRecipientsDetails(int orgId, String type);

    /**
     * Answers with GrowVideoTemplateFormModel, a form model outside the notifications package. The
     * template is named by a String id, and the two further Strings are passed through as given.
     */
    Observable<GrowVideoTemplateFormModel> fetchNotificationTemplateForm(int orgId, String templateId, String returnType, String type);

    // --- course detail ---

    Observable<BatchTabsOrderSettings> getBatchTab(String token, int courseId);

    /**
     * Same result type as getBatchTab, but keyed by a batch code String instead of an int course
     * id.
     */
    Observable<BatchTabsOrderSettings> getBatchTabsOrder(String token, String batchCode);

    /**
     * version is a boxed Integer and may be null, unlike the int courseId. refresh is a plain
     * boolean.
     */
    Observable<GetOverviewModel> getCourseOverview(String token, int courseId, boolean refresh, Integer version);

    /**
     * The JsonObject is built by the caller; the signature fixes none of its keys.
     */
    Observable<PublishUnpublishResponseModel> updateCourseStatus(String token, JsonObject params);

    /**
     * Like updateCourseStatus, takes a caller-built body, but answers only with status and
     * message.
     */
    Observable<BaseResponseModel> markFeatured(String token, JsonObject params);

    /**
     * The course is named by its int id alone.
     */
    Observable<BaseResponseModel> deleteCourse(String token, int courseId);

    /**
     * Takes both the course id and a body, where the neighbouring course updates take only a body.
     */
    Observable<BaseResponseModel> updateSharedPermissions(String token, int courseId, JsonObject params);

    /**
     * Answers with LikeResponseModel although the call updates course info.
     */
    Observable<LikeResponseModel> updateCourseInfo(String token, JsonObject params);

    /**
     * Only a status and message come back.
     */
    Observable<BaseResponseModel> addCourseToLibrary(String token, JsonObject params);

    /**
     * Takes a url String instead of ids, so the caller chooses the endpoint.
     */
    Observable<CourseListModel> getCourseList(String token, String url);

    /**
     * limit and offset are ints for paging. showLive is a plain boolean switch.
     */
    Observable<UpcomingListResponseModel> getUpcomingLiveList(String token, int courseId, boolean showLive, int limit, int offset);

    /**
     * Answers with CreateLiveSessionResponseModel, the same model createLiveSession and
     * joinLiveSession return.
     */
    Observable<CreateLiveSessionResponseModel> getAgoraToken(String token, JsonObject params);

    /**
     * Same arguments and answer type as getAgoraToken.
     */
    Observable<CreateLiveSessionResponseModel> getClassroomAgoraToken(String token, JsonObject params);

    /** GraphQL queries of the course's price and coupons; the token travels in the variables. */
    Observable<CourseCouponsModel> executeGQLQuery(JsonObject query);

    /**
     * Like executeGQLQuery, takes no token argument, so everything the request needs travels in
     * the JsonObject.
     */
    Observable<CourseCouponApplyModel> applyCouponGQL(JsonObject mutation);

    /**
     * A GraphQL query JsonObject like executeGQLQuery's, answered with
     * CourseMaxDiscountCouponModel.
     */
    Observable<CourseMaxDiscountCouponModel> getOptimumCoupon(JsonObject query);

    /**
     * Answers with CartResponseModel, the same type purchaseBundle returns.
     */
    Observable<CartResponseModel> updateCoursePurchase(String token, JsonObject params);

    /**
     * Answers with SignedPayloadResponse. initiateCoursePayment returns SignedPayloadData and
     * takes no token.
     */
    Observable<SignedPayloadResponse> purchaseCourse(String token, JsonObject params);

    /**
     * Same SubscribeCartResponseModel as subscribeCourse returns.
     */
    Observable<SubscribeCartResponseModel> subscribeCart(String token, JsonObject params);

    /**
     * Only a status and message come back.
     */
    Observable<BaseResponseModel> setActiveInstallment(String token, JsonObject params);

    /**
     * All four arguments are Strings, and the answer is a SurveyMonkeyHash model.
     */
    Observable<SurveyMonkeyHash> getSurveyMonkeyHash(String token, String orgCode, String screen, String param);

    /**
     * Pairs with saveDeeplinkHash, which takes the same int slot.
     */
    String getDeeplinkHash(int slot);

    /**
     * The hash comes before the slot, the reverse of reading order in getDeeplinkHash.
     */
    void saveDeeplinkHash(String hash, int slot);

    /** The state last chosen as default for invoices, or null. */
    GetOverviewModel.States getOverviewStates();

    /**
     * Takes a key and a name as two Strings. getOverviewStates returns a States object, and
     * setSelectedState takes a single String.
     */
    void saveSelectedState(String key, String name);

    /**
     * Read-only here; no setter is declared for this flag.
     */
    boolean getCoursePurchasedFlag();

    /**
     * Pairs with setPaymentFailedCourseId. An int, so there is no null for "none".
     */
    int getPaymentFailedCourseId();

    void setPaymentFailedCourseId(int courseId);

    /**
     * A ContentItem's String id is the key that deleteContentItem and indexOfContentItem take.
     */
    void insertContentItem(ContentItem item);

    /**
     * id matches ContentItem.id, a String.
     */
    void deleteContentItem(String id);

    /** The folders and items at the top of a course. */
    Observable<co.valmera.app.data.model.videostore.overview.FolderContentsModel> getCourseContents(String token, int courseId);

    /**
     * Looks up by the same String id as deleteContentItem and returns an int position.
     */
    int indexOfContentItem(String id);
    // --- start ---

    Observable<OrgSettingsResponse> fetchOrgSettings(int appId, String flavor);

    /** The org settings the splash fetched last; null before the first fetch. */
    OrgSettingsResponse getOrgSettings();

    /**
     * Pairs with getOrgSettings.
     */
    void setOrgSettings(OrgSettingsResponse orgSettings);

    /**
     * Write-only here; no getter is declared for the mobile or the email.
     */
    void setUserMobile(String mobile);

    /**
     * Like setUserMobile, takes a plain String.
     */
    void setUserEmail(String email);

    /**
     * An int, so this signature offers no null for a signed-out user.
     */
    int getUserId();

    /**
     * generateOtp and resendOtp take the same six arguments, so a resend can repeat the values of
     * the first request.
     */
    Observable<GenerateOtpResponse> generateOtp(String contact, int orgId, int otpType, boolean isCall, String eventType, String appHash);

    /**
     * Same arguments and result type as generateOtp.
     */
    Observable<GenerateOtpResponse> resendOtp(String contact, int orgId, int otpType, boolean isCall, String eventType, String appHash);

    /**
     * sessionId is a long, the same type signUp takes.
     */
    Observable<LoginResponse> verifyOtp(String contact, String otp, int otpType, long sessionId);

    /**
     * The only request here whose Observable carries a List directly.
     */
    Observable<List<CountryResponse>> getCountries();

    /**
     * userType is a boxed Integer and may be null. sessionId is the same long type verifyOtp
     * takes.
     */
    Observable<LoginResponse> signUp(Integer userType, String name, String countryCode, String phone, String email, String otpToken, long sessionId, String fingerprint);

    /**
     * The referrer is passed as one String.
     */
    Observable<BaseResponseModel> saveUtmData(String referrer);
    // --- home ---

    Observable<BottomTabsResponse> fetchBottomTabs(int orgId);

    /**
     * Like fetchBottomTabs, keyed only by orgId, with no token argument.
     */
    Observable<HomeStatusResponse> fetchHomeStatus(int orgId);

    /**
     * checkBatchCode and joinBatch share arguments and result type, so one BatchCodeResponse model
     * serves both steps.
     */
    Observable<BatchCodeResponse> checkBatchCode(int orgId, String batchCode);

    /**
     * Same signature as checkBatchCode.
     */
    Observable<BatchCodeResponse> joinBatch(int orgId, String batchCode);

    /**
     * Both the event id and the funnel action are passed as Strings.
     */
    Observable<BaseResponseModel> logStoreEvent(int orgId, String eventId, String funnelAction);

    /**
     * A stored flag, paired with setFabDisabled.
     */
    boolean isFabDisabled();

    void setFabDisabled(boolean fabDisabled);

    /**
     * Read-only here; no setter is declared.
     */
    boolean isTutorPremium();

    /** The survey the server configured last. */
    String getSurveyHash();

    /**
     * Pairs with getSurveyHash. ConfigHelper.getSurveyHash reads this value back through the data
     * manager.
     */
    void setSurveyHash(String surveyHash);

    /** The last survey the home offered, so that it is offered once. */
    String getShownSurveyHash();

    /**
     * Pairs with getShownSurveyHash. It is a separate value from the configured survey hash.
     */
    void setShownSurveyHash(String surveyHash);
    // --- chat ---

    Observable<CreateConversationResponseModel> createConversation(String accessToken, JsonObject body);

    /**
     * Like createConversation, takes the token and a caller-built JsonObject.
     */
    Observable<BaseResponseModel> updateConversation(String accessToken, JsonObject body);

    /**
     * pageSize and offset are ints for paging the participants.
     */
    Observable<ParticipantsResponseModel> getParticipants(String accessToken, String conversationId, String searchKey, int pageSize, int offset);

    /**
     * Takes only a body, so the conversation and participant must be named inside it.
     */
    Observable<BaseResponseModel> removeParticipant(String accessToken, JsonObject body);

    /**
     * Answers only with status and message.
     */
    Observable<BaseResponseModel> switchReplyStatus(String accessToken, JsonObject body);

    /**
     * batchIds, courseIds, appDownloadIds and userTypes are each one String rather than a List.
     * pageSize and offset are ints.
     */
    Observable<ChatUsersResponseModel> getChatUsers(String accessToken, String filter, String search, String batchIds, String courseIds, String appDownloadIds, String userTypes, int pageSize, int offset);

    /**
     * pageSize and offset are boxed here and may be null, unlike the int paging of getParticipants
     * and getChatUsers.
     */
    Observable<FiltersData> getFilters(String accessToken, String filterType, String filterValue, Integer pageSize, Integer offset);

    /**
     * Takes only the token and a body, with no conversation id argument.
     */
    Observable<BaseResponseModel> createChatGroup(String accessToken, JsonObject body);

    // --- live ---

    Observable<BaseResponseModel> getSessionStatus(String accessToken, int sessionId);

    /**
     * batchId is a String, while getCourseStudents takes an int courseId. Both page with pageSize
     * and offset.
     */
    Observable<StudentListModel> getBatchStudents(String accessToken, String batchId, String search, String status, int pageSize, int offset, String sortBy);

    /**
     * Argument order differs from getBatchStudents: search comes last here.
     */
    Observable<StudentListModel> getCourseStudents(String accessToken, int courseId, int pageSize, int offset, String search);

    /**
     * The course is named by an int id.
     */
    Observable<TabsResponseModel> getTabs(String accessToken, int courseId);

    /**
     * createLiveSession and joinLiveSession share arguments and result type.
     */
    Observable<CreateLiveSessionResponseModel> createLiveSession(String accessToken, JsonObject body);

    Observable<CreateLiveSessionResponseModel> joinLiveSession(String accessToken, JsonObject body);

    /**
     * reason is a boxed Integer and may be null, unlike the int sessionId.
     */
    Observable<SessionEndResponseModel> endSession(String accessToken, int sessionId, Integer reason);

    // --- userprofile ---

    Observable<BaseResponseModel> addParent(int studentId, String name, String mobile, String countryIso);

    /**
     * Takes the parent's id and a userType int, where addParent takes the student's id and a
     * countryIso.
     */
    Observable<BaseResponseModel> updateParent(int parentId, String name, String mobile, int userType);

    /**
     * Returns AddContactsResponse, the same model the tutor-tool add calls return.
     */
    Observable<AddContactsResponse> getParents(int studentId);
    // --- wellenia ---

    int getStudentId();

    /**
     * An int count with no setter declared.
     */
    int getCount();

    /**
     * Every card request from here down to getWebView takes a caller-built body and a cacheKey
     * String.
     */
    Observable<StaggeredTextBaseResponseModel> getStaggeredText(JsonObject body, String cacheKey);

    /**
     * Same body-and-cacheKey shape, answered with PurchaseCourseResponseModel.
     */
    Observable<PurchaseCourseResponseModel> getPurchaseCourse(JsonObject body, String cacheKey);

    Observable<EmptyResourceBaseResponseModel> getEmptyResource(JsonObject body, String cacheKey);

    Observable<CarouselCardsWithTextBaseResponseModel> getCarouselCardsWithText(JsonObject body, String cacheKey);

    Observable<ActionCarouselBaseResponseModel> getActionCarousel(JsonObject body, String cacheKey);

    /**
     * Answers with DynamicScheduleCardResponseModel. getYourScheduleCard below uses a different
     * model and no cacheKey.
     */
    Observable<DynamicScheduleCardResponseModel> getDynamicSchedule(JsonObject body, String cacheKey);

    Observable<ContinueBaseResponseModel> getContinue(JsonObject body, String cacheKey);

    Observable<CarouselEventsBaseResponseModel> getCarouselEvents(JsonObject body, String cacheKey);

    Observable<GamesCardResposeModel> getGamesListing(JsonObject body, String cacheKey);

    /**
     * Returns ShareCardBaseResponseModel, the same model as getShareCard and getShareAppNew.
     */
    Observable<ShareCardBaseResponseModel> getSimpleCtaHeading(JsonObject body, String cacheKey);

    Observable<ContentCarouselBaseResponseModel> getBannerCarousel(JsonObject body, String cacheKey);

    Observable<ListingWithoutFilterBaseResponseModel> getListingWithoutFilter(JsonObject body, String cacheKey);

    /**
     * Same model as getSimpleCtaHeading and getShareAppNew.
     */
    Observable<ShareCardBaseResponseModel> getShareCard(JsonObject body, String cacheKey);

    Observable<FeedbackBaseResponseModel> getFeedbackStar(JsonObject body, String cacheKey);

    Observable<EzCredCardResposeModel> getEzCredit(JsonObject body, String cacheKey);

    Observable<OnboardingProcessModel> getOnboardingProgress(JsonObject body, String cacheKey);

    Observable<TextListBaseResponseModel> getTextList(JsonObject body, String cacheKey);

    Observable<CourseFeedbackBaseResponseModel> getCourseFeedback(JsonObject body, String cacheKey);

    /**
     * Named like getCourseImageCarousel, but returns CarouselFeaturedCardBaseResponseModel rather
     * than CarouselCardNewResponse.
     */
    Observable<CarouselFeaturedCardBaseResponseModel> getCourseImageCarouselDescription(JsonObject body, String cacheKey);

    Observable<PaymentCarouselBaseResponseModel> getPaymentCarousel(JsonObject body, String cacheKey);

    /**
     * Returns LiveClassesNewResponseModel, a different model from getLiveClasses.
     */
    Observable<LiveClassesNewResponseModel> getLiveClassesNew(JsonObject body, String cacheKey);

    Observable<StatsCardBaseResponseModel> getStats(JsonObject body, String cacheKey);

    Observable<KycVideoCardResposeModel> getListingVideos(JsonObject body, String cacheKey);

    /**
     * The third request answered with ShareCardBaseResponseModel.
     */
    Observable<ShareCardBaseResponseModel> getShareAppNew(JsonObject body, String cacheKey);

    Observable<StatsTilesResponseModel> getStatsTiles(JsonObject body, String cacheKey);

    Observable<SafetyNetBaseResponseModel> getSafetyNet(JsonObject body, String cacheKey);

    /**
     * Returns LiveClassesMainResponseModel, not the model of getLiveClassesNew.
     */
    Observable<LiveClassesMainResponseModel> getLiveClasses(JsonObject body, String cacheKey);

    Observable<InfoBaseResponseModel> getInfo(JsonObject body, String cacheKey);

    Observable<FocusContentBaseResponseModel> getFocusContent(JsonObject body, String cacheKey);

    Observable<InlineVideoResponseModel> getInlineVideo(JsonObject body, String cacheKey);

    Observable<CourseListingCardBaseResponseModel> getCourseListing(JsonObject body, String cacheKey);

    Observable<CarouselCardNewResponse> getCourseImageCarousel(JsonObject body, String cacheKey);

    Observable<DynamicCardCommonResponseModel> getDynamicCard(JsonObject body, String cacheKey);

    Observable<FixedBaseResponseModel> getFixed(JsonObject body, String cacheKey);

    /**
     * The last request here that takes a cacheKey.
     */
    Observable<WebViewBaseResponseModel> getWebView(JsonObject body, String cacheKey);

    /**
     * Unlike the card requests above, takes no cacheKey.
     */
    Observable<FetchCardsResponseModel> getHomeCards(JsonObject body);

    /**
     * Also takes a body without a cacheKey.
     */
    Observable<ItemYourScheduleCardResponseModel> getYourScheduleCard(JsonObject body);

    /**
     * The only request in this section that takes a token, and it also takes a String before the
     * body.
     */
    Observable<BaseResponseModel> postDeeplink(String token, String paramOne, JsonObject body);
    // --- bundle recommendation ---

    Observable<BaseBundleModel> getBundle(String token, String courseId);

    /**
     * Same CourseCouponsModel as executeGQLQuery, but from a plain body with no token.
     */
    Observable<CourseCouponsModel> getCoupons(JsonObject body);

    /**
     * Answers with CartResponseModel, like updateCoursePurchase.
     */
    Observable<CartResponseModel> purchaseBundle(String token, JsonObject body);

    /**
     * Same answer type as subscribeCart.
     */
    Observable<SubscribeCartResponseModel> subscribeCourse(String token, JsonObject body);

    /** The state the buyer chose last; an empty state when none was stored. */
    GetOverviewModel.States getStates();
    // --- tutor tools ---

    Observable<CategoryResponseModel> getChatCategories(int orgId);

    /**
     * categoryIds is a List<Integer>, and the answer is the nested AddResponse type.
     */
    Observable<CategoryResponseModel.AddResponse> addChatCategories(int orgId, List<Integer> categoryIds);

    /**
     * Same arguments as addChatCategories, but answered with a plain status.
     */
    Observable<BaseResponseModel> saveCommunityCategories(int orgId, List<Integer> categoryIds);

    /**
     * type is an int.
     */
    Observable<ChatListResponse> getChats(int orgId, int type);

    Observable<co.valmera.app.data.model.batch.TutorBatchesResponse> getTutorBatches(int orgId);

    /** The organisation's currency symbol, the rupee sign when it names none. */
    String getCurrencySymbol();

    Observable<SmsDetailsModel> getSmsDetails(int orgId);

    Observable<LiveStreamResponseModel> getLiveStreamDetails(int orgId);

    /**
     * rechargeSms and rechargeLiveStream take the same four arguments. amount and units are longs.
     */
    Observable<BaseResponseModel> rechargeSms(int orgId, String razorpayId, long amount, long units);

    /**
     * Same signature as rechargeSms.
     */
    Observable<BaseResponseModel> rechargeLiveStream(int orgId, String razorpayId, long amount, long units);

    /** kind: "batch", "video" or "batch-sub". */
    Observable<BaseResponseModel> createFolder(int orgId, String kind, FolderRequest folder);

    /**
     * Takes the same kind Strings as createFolder, plus the folder's int id.
     */
    Observable<BaseResponseModel> editFolder(int orgId, String kind, int folderId, FolderRequest folder);

    /**
     * Keyed only by orgId.
     */
    Observable<TagsResponse> getFolderTags(int orgId);

    /** The tutor's folders of every kind. */
    Observable<FoldersResponse> getFolders(int orgId);

    /** The adds answer who was already there and who was added; addedFrom: 1 contacts, 2 by hand. */
    Observable<AddContactsResponse> addPaymentCaretakers(int orgId, List<ContactModel> contacts);

    /**
     * Same shape as addPaymentCaretakers.
     */
    Observable<AddContactsResponse> addEnquiryCaretakers(int orgId, List<ContactModel> contacts);

    /**
     * addedFrom uses the codes given above addPaymentCaretakers.
     */
    Observable<AddContactsResponse> addCourseMembers(int orgId, int courseId, int addedFrom, List<ContactModel> contacts);

    /**
     * Batch faculty and batch students are keyed by a batchCode String, where course members use
     * an int courseId.
     */
    Observable<AddContactsResponse> addBatchFaculty(int orgId, String batchCode, int addedFrom, List<ContactModel> contacts);

    /**
     * Same shape as addBatchFaculty.
     */
    Observable<AddContactsResponse> addBatchStudents(int orgId, String batchCode, int addedFrom, List<ContactModel> contacts);

    /** A batch's students, under data. */
    Observable<AddContactsResponse> getTutorBatchStudents(int orgId, String batchCode);

    /**
     * Takes one ContactModel, not a list, yet answers with the same AddContactsResponse.
     */
    Observable<AddContactsResponse> updateStudent(int orgId, int studentId, ContactModel contact);
    // --- content ---

    /** The state the student chose as default for purchases; null until chosen. */
    String getSelectedState();

    /**
     * Pairs with getSelectedState. This method is distinct from saveSelectedState, which takes a
     * key and a name.
     */
    void setSelectedState(String state);

    /**
     * Takes no token, unlike getCourseOverview, and only the course id.
     */
    Observable<co.valmera.app.data.model.videostore.overview.GetOverviewModel> fetchCourseOverview(int courseId);

    /**
     * Same answer type as executeGQLQuery and getCoupons, keyed by course id alone.
     */
    Observable<co.valmera.app.data.model.videostore.overview.CourseCouponsModel> fetchCourseCoupons(int courseId);

    /**
     * folderId picks a folder inside the course, where getCourseContents returns the top level.
     */
    Observable<co.valmera.app.data.model.videostore.overview.FolderContentsModel> fetchFolderContents(int courseId, int folderId);

    /**
     * The order is a caller-built JsonObject, written with its full package name.
     */
    Observable<co.valmera.app.data.model.videostore.overview.CourseOrderModel> createCourseOrder(int courseId, com.google.gson.JsonObject order);

    /**
     * Answers with SignedPayloadData, where purchaseCourse answers with SignedPayloadResponse.
     */
    Observable<co.valmera.app.data.model.bundlerecommendation.SignedPayloadData> initiateCoursePayment(int courseId, com.google.gson.JsonObject payment);

    /**
     * Takes only the subscription body, with no course id or token.
     */
    Observable<BaseResponseModel> subscribeContentCourse(com.google.gson.JsonObject subscription);

    /**
     * batchTestId is a String, while courseId and contentId are ints.
     */
    Observable<co.valmera.app.data.model.tests.student.StudentTestStatsModel> fetchTestStats(int courseId, String batchTestId, int contentId);
}
