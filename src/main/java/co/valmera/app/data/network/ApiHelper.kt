/*
 * Declares the app's HTTP routes as a Retrofit interface. Each method maps one call to a relative
 * path, an HTTP verb, an optional Authorization header, query and path values and a body, and
 * returns an RxJava Observable of the parsed reply. Retrofit builds the implementation at runtime,
 * so nothing is sent until a caller subscribes, and each subscription sends the request again; a
 * non-2xx status reaches the subscriber as an error rather than as a model. Most routes take the
 * user's token through the header named by AUTH, but the OTP, sign-up, UTM, country, org-settings
 * and three GraphQL routes declare none. The wellenia routes form a group: getHomeCards lists a
 * tab's cards, and each card type has its own POST route that takes a cacheKey query and a JSON
 * body and parses the reply into a CardBaseResponseModel subclass.
 */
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
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import io.reactivex.Observable
import retrofit2.http.Body
import co.valmera.app.data.model.home.BatchCodeResponse
import co.valmera.app.data.model.home.HomeStatusResponse
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.chatV2.ChatUsersResponseModel
import co.valmera.app.data.model.chatV2.CreateConversationResponseModel
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.model.liveClasses.SessionEndResponseModel
import co.valmera.app.data.model.studentlist.StudentListModel
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.model.wellenia.ActionCarousel.ActionCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselCardsWithText.CarouselCardsWithTextBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsBaseResponseModel
import co.valmera.app.data.model.wellenia.CarouselFeaturedCard.CarouselFeaturedCardBaseResponseModel
import co.valmera.app.data.model.wellenia.ContentCarousel.ContentCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.Continue.ContinueBaseResponseModel
import co.valmera.app.data.model.wellenia.CourseListingCard.CourseListingCardBaseResponseModel
import co.valmera.app.data.model.wellenia.EmptyResource.EmptyResourceBaseResponseModel
import co.valmera.app.data.model.wellenia.Feedback.FeedbackBaseResponseModel
import co.valmera.app.data.model.wellenia.Fixed.FixedBaseResponseModel
import co.valmera.app.data.model.wellenia.FocusContent.FocusContentBaseResponseModel
import co.valmera.app.data.model.wellenia.Info.InfoBaseResponseModel
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterBaseResponseModel
import co.valmera.app.data.model.wellenia.PaymentCarousel.PaymentCarouselBaseResponseModel
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardBaseResponseModel
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextBaseResponseModel
import co.valmera.app.data.model.wellenia.StatsCard.StatsCardBaseResponseModel
import co.valmera.app.data.model.wellenia.TextList.TextListBaseResponseModel
import co.valmera.app.data.model.wellenia.cards.FetchCardsResponseModel
import co.valmera.app.data.model.wellenia.carouselFeaturedNew.CarouselCardNewResponse
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackBaseResponseModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardResposeModel
import co.valmera.app.data.model.wellenia.gamesListing.GamesCardResposeModel
import co.valmera.app.data.model.wellenia.inlineVideo.InlineVideoResponseModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoCardResposeModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesMainResponseModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesNewResponseModel
import co.valmera.app.data.model.wellenia.onboarding.OnboardingProcessModel
import co.valmera.app.data.model.wellenia.purchaseCourse.PurchaseCourseResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel
import co.valmera.app.data.model.wellenia.safetynet.SafetyNetBaseResponseModel
import co.valmera.app.data.model.wellenia.statsTilesCards.StatsTilesResponseModel
import co.valmera.app.data.model.wellenia.webview.WebViewBaseResponseModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.SubscribeCartResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import com.google.gson.JsonObject
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url
import co.valmera.app.data.model.chat.ChatListResponse
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.data.model.contact.AddContactsResponse
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.folders.FolderRequest
import co.valmera.app.data.model.folders.FoldersResponse
import co.valmera.app.data.model.folders.TagsResponse
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.videostore.overview.CourseOrderModel
import co.valmera.app.data.model.videostore.overview.FolderContentsModel
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The server's routes, one per call of the DataManager.
 */
interface ApiHelper {

    // --- notifications ---

    @GET("notifications/landing")
    fun fetchNotificationLandingScreenData(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<LandingScreenBaseResponseModel>

    /**
     * DELETE with the id in the path and orgId as a query, so id 15 and org 2 give
     * notifications/15?orgId=2.
     */
    @DELETE("notifications/{id}")
    fun deleteNotification(@Header(AUTH) token: String?, @Path("id") notificationId: Int, @Query("orgId") orgId: Int): Observable<BaseResponseModel>

    /**
     * type is non-null here, so it is always sent, and the reply is parsed into
     * NotificationRecipientsModel.
     */
    @GET("notifications/recipients")
    fun getRecipientsDetails(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Query("type") type: String): Observable<NotificationRecipientsModel>

    /**
     * returnType and type are nullable queries, and Retrofit leaves a null one out of the URL. For
     * example, templateId t9, orgId 2, a null returnType and type sms give
     * notifications/templates/t9?orgId=2&type=sms.
     */
    @GET("notifications/templates/{templateId}")
    fun fetchNotificationTemplateForm(
        @Header(AUTH) token: String?, @Path("templateId") templateId: String, @Query("orgId") orgId: Int,
        @Query("returnType") returnType: String?, @Query("type") type: String?
    ): Observable<GrowVideoTemplateFormModel>

    // --- course detail ---

    @GET("courses/{id}/tabs")
    fun getBatchTab(@Header(AUTH) token: String?, @Path("id") courseId: Int): Observable<BatchTabsOrderSettings>

    /**
     * Same result type as getBatchTab, but keyed by a batch code. Retrofit percent-encodes the
     * code in the path, so a space becomes %20.
     */
    @GET("batches/{code}/tabs")
    fun getBatchTabsOrder(@Header(AUTH) token: String?, @Path("code") batchCode: String): Observable<BatchTabsOrderSettings>

    /**
     * refresh is sent as true or false, and a null version is left out. For example, courseId 42,
     * refresh false and a null version give courses/42/details?refresh=false.
     */
    @GET("courses/{id}/details")
    fun getCourseOverview(@Header(AUTH) token: String?, @Path("id") courseId: Int, @Query("refresh") refresh: Boolean, @Query("version") version: Int?): Observable<GetOverviewModel>

    /**
     * The caller builds the JSON body, and the reply's publishUnpublishModel carries isOpenModal.
     */
    @POST("courses/status")
    fun updateCourseStatus(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<PublishUnpublishResponseModel>

    /**
     * Posts the caller-built JSON body to courses/featured; the reply parses into
     * BaseResponseModel.
     */
    @POST("courses/featured")
    fun markFeatured(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * HTTP DELETE with the course id in the path and no body.
     */
    @DELETE("courses/{id}")
    fun deleteCourse(@Header(AUTH) token: String?, @Path("id") courseId: Int): Observable<BaseResponseModel>

    /**
     * Uses PUT rather than POST, with the course id in the path and the caller's JSON as the body.
     */
    @PUT("courses/{id}/permissions")
    fun updateSharedPermissions(@Header(AUTH) token: String?, @Path("id") courseId: Int, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * Posts to courses/like, and the reply is LikeResponseModel, whose data holds a nullable
     * status.
     */
    @POST("courses/like")
    fun updateCourseInfo(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<LikeResponseModel>

    /**
     * Adds a course through a POST to library with a JSON body; the reply is BaseResponseModel.
     */
    @POST("library")
    fun addCourseToLibrary(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    @GET
    fun getCourseList(@Header(AUTH) token: String?, @Url url: String): Observable<CourseListModel>

    /**
     * Pages by limit and offset. For example, course 5 with showLive true, limit 10 and offset 20
     * gives courses/5/lives?showLive=true&limit=10&offset=20.
     */
    @GET("courses/{id}/lives")
    fun getUpcomingLiveList(@Header(AUTH) token: String?, @Path("id") courseId: Int, @Query("showLive") showLive: Boolean,
                            @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<UpcomingListResponseModel>

    /**
     * Posts the caller's JSON to live/token. The classroom token, create-session and join-session
     * routes return the same CreateLiveSessionResponseModel.
     */
    @POST("live/token")
    fun getAgoraToken(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<CreateLiveSessionResponseModel>

    /**
     * Classroom variant of the token route above; only the path differs.
     */
    @POST("live/classroom/token")
    fun getClassroomAgoraToken(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<CreateLiveSessionResponseModel>

    /**
     * Sends no Authorization header, unlike most routes. The JSON body holds the query, and the
     * reply shares CourseCouponsModel with getCoupons and fetchCourseCoupons.
     */
    @POST("graphql/query")
    fun executeGQLQuery(@Body query: JsonObject): Observable<CourseCouponsModel>

    /**
     * Also sends no header; it posts a mutation body to graphql/mutation and parses
     * CourseCouponApplyModel.
     */
    @POST("graphql/mutation")
    fun applyCouponGQL(@Body mutation: JsonObject): Observable<CourseCouponApplyModel>

    /**
     * Third GraphQL route without a header; its reply is CourseMaxDiscountCouponModel.
     */
    @POST("graphql/optimum")
    fun getOptimumCoupon(@Body query: JsonObject): Observable<CourseMaxDiscountCouponModel>

    /**
     * The reply type CartResponseModel is shared with purchaseBundle, so a change to that model
     * affects both routes.
     */
    @POST("orders")
    fun updateCoursePurchase(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<CartResponseModel>

    /**
     * Returns a SignedPayloadResponse for the order described in the JSON body.
     */
    @POST("orders/payload")
    fun purchaseCourse(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<SignedPayloadResponse>

    /**
     * The reply's data carries showMessage and messageText, and subscribeCourse parses the same
     * SubscribeCartResponseModel.
     */
    @POST("orders/subscribe")
    fun subscribeCart(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<SubscribeCartResponseModel>

    /**
     * Posts the caller's JSON to courses/installments/active; the reply is BaseResponseModel.
     */
    @POST("courses/installments/active")
    fun setActiveInstallment(@Header(AUTH) token: String?, @Body params: JsonObject): Observable<BaseResponseModel>

    /**
     * Fetches a course's contents as FolderContentsModel; fetchFolderContents returns the same
     * type for one folder.
     */
    @GET("courses/{id}/contents")
    fun getCourseContents(@Header(AUTH) token: String?, @Path("id") courseId: Int): Observable<co.valmera.app.data.model.videostore.overview.FolderContentsModel>

    /**
     * orgCode is nullable and left out when null, while screen and param are always sent.
     */
    @GET("surveys/hash")
    fun getSurveyMonkeyHash(@Header(AUTH) token: String?, @Query("orgCode") orgCode: String?, @Query("screen") screen: String,
                            @Query("param") param: String): Observable<SurveyMonkeyHash>
    // --- start ---

    @GET("org/settings")
    fun fetchOrgSettings(@Query("appId") appId: Int, @Query("flavor") flavor: String): Observable<OrgSettingsResponse>

    @POST("otp/generate")
    fun generateOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<GenerateOtpResponse>

    /**
     * Same body shape and reply type as generateOtp, on the resend path.
     */
    @POST("otp/resend")
    fun resendOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<GenerateOtpResponse>

    /**
     * Verifies with a map body and answers with LoginResponse, the same type that signUp returns.
     */
    @POST("otp/verify")
    fun verifyOtp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<LoginResponse>

    /**
     * Takes no token and no parameters; the reply is a top-level JSON array, parsed as a list of
     * CountryResponse.
     */
    @GET("countries")
    fun getCountries(): Observable<List<CountryResponse>>

    /**
     * Sends no header, like the OTP routes, and the map body is serialized as a JSON object.
     */
    @POST("signup")
    fun signUp(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<LoginResponse>

    /**
     * Posts UTM values as a map body without a token; the reply is BaseResponseModel.
     */
    @POST("utm")
    fun saveUtmData(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponseModel>
    // --- home ---

    @GET("home/tabs")
    fun fetchBottomTabs(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<BottomTabsResponse>

    /**
     * GET with the token header and an orgId query, parsed into HomeStatusResponse.
     */
    @GET("home/status")
    fun fetchHomeStatus(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<HomeStatusResponse>

    /**
     * A null batchCode is left out of the query, so the request still goes out with orgId alone.
     */
    @GET("batches/check")
    fun checkBatchCode(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Query("batchCode") batchCode: String?): Observable<BatchCodeResponse>

    @POST("batches/join")
    fun joinBatch(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Body body: Map<String, String?>): Observable<BatchCodeResponse>

    /**
     * orgId goes in the query, while the event fields travel in the map body.
     */
    @POST("analytics/store")
    fun logStoreEvent(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponseModel>
    // --- chat ---

    @POST("chat/conversations")
    fun createConversation(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<CreateConversationResponseModel>

    /**
     * PUT on the same path that createConversation posts to; the reply is BaseResponseModel.
     */
    @PUT("chat/conversations")
    fun updateConversation(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * conversationId is a string path segment, searchKey is dropped when null, and pageSize with
     * offset pages the list.
     */
    @GET("chat/conversations/{id}/participants")
    fun getParticipants(
        @Header(AUTH) token: String?, @Path("id") conversationId: String, @Query("search") searchKey: String?,
        @Query("pageSize") pageSize: Int, @Query("offset") offset: Int
    ): Observable<ParticipantsResponseModel>

    /**
     * Posts the JSON body to chat/participants/remove; the reply is BaseResponseModel.
     */
    @POST("chat/participants/remove")
    fun removeParticipant(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Same shape as removeParticipant, but posts to chat/participants/reply instead.
     */
    @POST("chat/participants/reply")
    fun switchReplyStatus(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Every filter is a nullable string that is left out when null, so batchIds, courseIds and
     * appDownloadIds each travel as a single string. Only pageSize and offset are always sent.
     */
    @GET("chat/users")
    fun getChatUsers(
        @Header(AUTH) token: String?, @Query("filter") filter: String?, @Query("search") search: String?,
        @Query("batchIds") batchIds: String?, @Query("courseIds") courseIds: String?, @Query("appDownloadIds") appDownloadIds: String?,
        @Query("userTypes") userTypes: String?, @Query("pageSize") pageSize: Int, @Query("offset") offset: Int
    ): Observable<ChatUsersResponseModel>

    /**
     * Here pageSize and offset are nullable too, so a call with both set to null requests
     * chat/filters with only whichever of type and value are set.
     */
    @GET("chat/filters")
    fun getFilters(
        @Header(AUTH) token: String?, @Query("type") filterType: String?, @Query("value") filterValue: String?,
        @Query("pageSize") pageSize: Int?, @Query("offset") offset: Int?
    ): Observable<FiltersData>

    /**
     * Posts group details as JSON to chat/groups; the reply is BaseResponseModel.
     */
    @POST("chat/groups")
    fun createChatGroup(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    // --- live ---

    @GET("live/sessions/{id}/status")
    fun getSessionStatus(@Header(AUTH) token: String?, @Path("id") sessionId: Int): Observable<BaseResponseModel>

    /**
     * batchId is a string path segment, and search, status and sortBy drop out when null. The
     * argument order differs from getCourseStudents.
     */
    @GET("live/batches/{batchId}/students")
    fun getBatchStudents(
        @Header(AUTH) token: String?, @Path("batchId") batchId: String, @Query("search") search: String?, @Query("status") status: String?,
        @Query("pageSize") pageSize: Int, @Query("offset") offset: Int, @Query("sortBy") sortBy: String?
    ): Observable<StudentListModel>

    /**
     * Takes pageSize and offset before search, unlike getBatchStudents, so positional Kotlin calls
     * must follow this order.
     */
    @GET("live/courses/{courseId}/students")
    fun getCourseStudents(
        @Header(AUTH) token: String?, @Path("courseId") courseId: Int, @Query("pageSize") pageSize: Int,
        @Query("offset") offset: Int, @Query("search") search: String?
    ): Observable<StudentListModel>

    /**
     * GET with the course id in the path; the reply is TabsResponseModel.
     */
    @GET("live/courses/{courseId}/tabs")
    fun getTabs(@Header(AUTH) token: String?, @Path("courseId") courseId: Int): Observable<TabsResponseModel>

    /**
     * Posts the session JSON; the reply shares CreateLiveSessionResponseModel with joinLiveSession
     * and the token routes.
     */
    @POST("live/sessions/create")
    fun createLiveSession(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<CreateLiveSessionResponseModel>

    /**
     * Same body and reply types as createLiveSession, on the join path.
     */
    @POST("live/sessions/join")
    fun joinLiveSession(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<CreateLiveSessionResponseModel>

    /**
     * POST with no body, so Retrofit sends an empty one, and a null reason is dropped. For
     * example, session 7 with reason 2 gives live/sessions/7/end?reason=2.
     */
    @POST("live/sessions/{id}/end")
    fun endSession(@Header(AUTH) token: String?, @Path("id") sessionId: Int, @Query("reason") reason: Int?): Observable<SessionEndResponseModel>

    // --- userprofile ---

    @POST("students/{studentId}/parents")
    fun addParent(@Header(AUTH) token: String?, @Path("studentId") studentId: Int, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * PUT keyed by parentId, while addParent and getParents are keyed by studentId.
     */
    @PUT("parents/{parentId}")
    fun updateParent(@Header(AUTH) token: String?, @Path("parentId") parentId: Int, @Body body: JsonObject): Observable<BaseResponseModel>

    /**
     * Lists a student's parents as AddContactsResponse, the same type the contact-adding routes
     * return.
     */
    @GET("students/{studentId}/parents")
    fun getParents(@Header(AUTH) token: String?, @Path("studentId") studentId: Int): Observable<AddContactsResponse>
    // --- wellenia: GraphQL-shaped card queries, one route per call ---

    @POST("wellenia/staggered_text")
    fun getStaggeredText(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<StaggeredTextBaseResponseModel>

    /**
     * Like every card route here, it takes a required cacheKey query and a JSON body;
     * CardResponseModel lists a query and a cacheKey for each card, matching these inputs. The
     * reply parses into PurchaseCourseResponseModel.
     */
    @POST("wellenia/purchase_course_design_card")
    fun getPurchaseCourse(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<PurchaseCourseResponseModel>

    /**
     * Card route for empty_resource, with the same cacheKey query and JSON body; the reply's data
     * is a CardModel.
     */
    @POST("wellenia/empty_resource")
    fun getEmptyResource(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<EmptyResourceBaseResponseModel>

    /**
     * The reply type CarouselCardsWithTextBaseResponseModel adds nothing to CardBaseResponseModel,
     * so its data is a plain CardModel.
     */
    @POST("wellenia/carousel_cards_with_text")
    fun getCarouselCardsWithText(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CarouselCardsWithTextBaseResponseModel>

    /**
     * Posts to action_carousel; the reply's data is a CardModel carrying title, heading, cta and
     * subCategory.
     */
    @POST("wellenia/action_carousel")
    fun getActionCarousel(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<ActionCarouselBaseResponseModel>

    /**
     * dynamic_schedule card, whose reply is DynamicScheduleCardResponseModel; unlike
     * getYourScheduleCard, it takes a cacheKey.
     */
    @POST("wellenia/dynamic_schedule")
    fun getDynamicSchedule(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<DynamicScheduleCardResponseModel>

    /**
     * Same request shape as above; the cacheKey value only changes the query string, so cacheKey
     * home1 gives wellenia/continue?cacheKey=home1.
     */
    @POST("wellenia/continue")
    fun getContinue(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<ContinueBaseResponseModel>

    /**
     * carousel_events card, parsed into CarouselEventsBaseResponseModel, whose data is a
     * CardModel.
     */
    @POST("wellenia/carousel_events")
    fun getCarouselEvents(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CarouselEventsBaseResponseModel>

    /**
     * games_listing card, parsed into GamesCardResposeModel with a CardModel payload.
     */
    @POST("wellenia/games_listing")
    fun getGamesListing(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<GamesCardResposeModel>

    /**
     * The path is simple_cta_heading, yet the reply reuses ShareCardBaseResponseModel, as
     * getShareCard and getShareAppNew do, so that class serves three routes.
     */
    @POST("wellenia/simple_cta_heading")
    fun getSimpleCtaHeading(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<ShareCardBaseResponseModel>

    /**
     * The path is banner_carousel and the reply is ContentCarouselBaseResponseModel; the path and
     * the type name do not match.
     */
    @POST("wellenia/banner_carousel")
    fun getBannerCarousel(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<ContentCarouselBaseResponseModel>

    /**
     * listing_without_filter_sort card; the reply is ListingWithoutFilterBaseResponseModel.
     */
    @POST("wellenia/listing_without_filter_sort")
    fun getListingWithoutFilter(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<ListingWithoutFilterBaseResponseModel>

    /**
     * share card; one of three routes parsed into ShareCardBaseResponseModel.
     */
    @POST("wellenia/share")
    fun getShareCard(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<ShareCardBaseResponseModel>

    /**
     * The feedback_star path maps to FeedbackBaseResponseModel, which is separate from the
     * content-rating route below.
     */
    @POST("wellenia/feedback_star")
    fun getFeedbackStar(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<FeedbackBaseResponseModel>

    /**
     * ez_credit card, parsed into EzCredCardResposeModel.
     */
    @POST("wellenia/ez_credit")
    fun getEzCredit(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<EzCredCardResposeModel>

    /**
     * onboarding_progress card; the reply, OnboardingProcessModel, holds a CardModel under data.
     */
    @POST("wellenia/onboarding_progress")
    fun getOnboardingProgress(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<OnboardingProcessModel>

    /**
     * text_list card; the reply is TextListBaseResponseModel.
     */
    @POST("wellenia/text_list")
    fun getTextList(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<TextListBaseResponseModel>

    /**
     * feedback_content_rating card, parsed into CourseFeedbackBaseResponseModel rather than the
     * star feedback type.
     */
    @POST("wellenia/feedback_content_rating")
    fun getCourseFeedback(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CourseFeedbackBaseResponseModel>

    /**
     * course_image_carousel_description card, whose reply is
     * CarouselFeaturedCardBaseResponseModel; this is distinct from the course_image_carousel_new
     * route below.
     */
    @POST("wellenia/course_image_carousel_description")
    fun getCourseImageCarouselDescription(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CarouselFeaturedCardBaseResponseModel>

    /**
     * payment_carousel_cards card; the reply is PaymentCarouselBaseResponseModel.
     */
    @POST("wellenia/payment_carousel_cards")
    fun getPaymentCarousel(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<PaymentCarouselBaseResponseModel>

    /**
     * upcoming_live_classes card; its reply is LiveClassesNewResponseModel, while the live route
     * below uses LiveClassesMainResponseModel.
     */
    @POST("wellenia/upcoming_live_classes")
    fun getLiveClassesNew(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<LiveClassesNewResponseModel>

    /**
     * stats card; its reply is StatsCardBaseResponseModel, separate from stats_tiles_card.
     */
    @POST("wellenia/stats")
    fun getStats(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<StatsCardBaseResponseModel>

    /**
     * listing_videos card; the reply type is KycVideoCardResposeModel.
     */
    @POST("wellenia/listing_videos")
    fun getListingVideos(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<KycVideoCardResposeModel>

    /**
     * share_app_new card; the third route parsed into ShareCardBaseResponseModel.
     */
    @POST("wellenia/share_app_new")
    fun getShareAppNew(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<ShareCardBaseResponseModel>

    /**
     * stats_tiles_card; the reply is StatsTilesResponseModel.
     */
    @POST("wellenia/stats_tiles_card")
    fun getStatsTiles(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<StatsTilesResponseModel>

    /**
     * Same request shape, but the reply's data is a SafetyNetModel with apiKey and nonce instead
     * of a CardModel.
     */
    @POST("wellenia/safety_net")
    fun getSafetyNet(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<SafetyNetBaseResponseModel>

    /**
     * live card; the reply is LiveClassesMainResponseModel.
     */
    @POST("wellenia/live")
    fun getLiveClasses(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<LiveClassesMainResponseModel>

    /**
     * info_1 card; the reply is InfoBaseResponseModel.
     */
    @POST("wellenia/info_1")
    fun getInfo(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<InfoBaseResponseModel>

    /**
     * focus_content card; the reply is FocusContentBaseResponseModel.
     */
    @POST("wellenia/focus_content")
    fun getFocusContent(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<FocusContentBaseResponseModel>

    /**
     * jw_inline_list card; the reply is InlineVideoResponseModel.
     */
    @POST("wellenia/jw_inline_list")
    fun getInlineVideo(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<InlineVideoResponseModel>

    /**
     * course_listing_filter_sort_1 card; the reply is CourseListingCardBaseResponseModel.
     */
    @POST("wellenia/course_listing_filter_sort_1")
    fun getCourseListing(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CourseListingCardBaseResponseModel>

    /**
     * course_image_carousel_new card; the reply is CarouselCardNewResponse.
     */
    @POST("wellenia/course_image_carousel_new")
    fun getCourseImageCarousel(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<CarouselCardNewResponse>

    /**
     * dynamic_card route; the reply is DynamicCardCommonResponseModel.
     */
    @POST("wellenia/dynamic_card")
    fun getDynamicCard(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<DynamicCardCommonResponseModel>

    /**
     * fixed card; its data is a FixedModel, a CardModel subclass with no extra fields.
     */
    @POST("wellenia/fixed")
    fun getFixed(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<FixedBaseResponseModel>

    /**
     * web_view card; the reply is WebViewBaseResponseModel.
     */
    @POST("wellenia/web_view")
    fun getWebView(@Header(AUTH) token: String?, @Query("cacheKey") cacheKey: String, @Body body: JsonObject): Observable<WebViewBaseResponseModel>

    /**
     * Takes no cacheKey. The reply lists the tab's cards under data.withAuth.cards, each with a
     * type, a query, a cacheKey and a common flag.
     */
    @POST("wellenia/home_cards")
    fun getHomeCards(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<FetchCardsResponseModel>

    /**
     * Also takes no cacheKey; the reply is ItemYourScheduleCardResponseModel, whose data is a
     * DynamicMyScheduleCardDataModel.
     */
    @POST("wellenia/your_schedule")
    fun getYourScheduleCard(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<ItemYourScheduleCardResponseModel>

    /**
     * paramOne is a nullable query that is dropped when null, so a call with null posts to
     * wellenia/deeplink with only the body.
     */
    @POST("wellenia/deeplink")
    fun postDeeplink(@Header(AUTH) token: String?, @Query("paramOne") paramOne: String?, @Body body: JsonObject): Observable<BaseResponseModel>
    // --- bundle recommendation ---

    @GET("bundles")
    fun getBundle(@Header(AUTH) token: String?, @Query("courseId") courseId: String?): Observable<BaseBundleModel>

    /**
     * Posts a JSON body and parses CourseCouponsModel, the same type the GraphQL query route
     * without a header returns.
     */
    @POST("bundles/coupons")
    fun getCoupons(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<CourseCouponsModel>

    /**
     * The reply, CartResponseModel, is shared with updateCoursePurchase.
     */
    @POST("bundles/cart")
    fun purchaseBundle(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<CartResponseModel>

    /**
     * The reply, SubscribeCartResponseModel, is shared with subscribeCart.
     */
    @POST("bundles/subscribe")
    fun subscribeCourse(@Header(AUTH) token: String?, @Body body: JsonObject): Observable<SubscribeCartResponseModel>
    // --- tutor tools ---

    @GET("chat/categories")
    fun getChatCategories(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<CategoryResponseModel>

    /**
     * The body is a bare JSON array of ids, so listOf(3, 5) is sent as [3,5]; the reply is the
     * nested AddResponse type.
     */
    @POST("chat/categories")
    fun addChatCategories(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Body categoryIds: List<Int>): Observable<CategoryResponseModel.AddResponse>

    /**
     * Same body shape as addChatCategories, on a separate path; the reply is BaseResponseModel.
     */
    @POST("chat/community-categories")
    fun saveCommunityCategories(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Body categoryIds: List<Int>): Observable<BaseResponseModel>

    /**
     * type is an Int query, so orgId 2 and type 1 give chats?orgId=2&type=1.
     */
    @GET("chats")
    fun getChats(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Query("type") type: Int): Observable<ChatListResponse>

    /**
     * Lists the org's batches as TutorBatchesResponse, keyed by orgId.
     */
    @GET("batches")
    fun getTutorBatches(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<co.valmera.app.data.model.batch.TutorBatchesResponse>

    /**
     * GET with the token and orgId; the reply is SmsDetailsModel.
     */
    @GET("sms/details")
    fun getSmsDetails(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<SmsDetailsModel>

    /**
     * Reads the live-streaming recharge details for an org, parsed into LiveStreamResponseModel.
     */
    @GET("live/recharge-details")
    fun getLiveStreamDetails(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<LiveStreamResponseModel>

    /**
     * POST with every value in the query and no body, so Retrofit sends an empty one. amount and
     * units are Long values, rendered as plain decimal digits.
     */
    @POST("sms/recharge")
    fun rechargeSms(
        @Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Query("razorpayId") razorpayId: String,
        @Query("amount") amount: Long, @Query("units") units: Long
    ): Observable<BaseResponseModel>

    /**
     * Same parameters and empty body as rechargeSms, on live/recharge.
     */
    @POST("live/recharge")
    fun rechargeLiveStream(
        @Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Query("razorpayId") razorpayId: String,
        @Query("amount") amount: Long, @Query("units") units: Long
    ): Observable<BaseResponseModel>
    // --- content ---

    @GET("courses/{courseId}/overview")
    fun fetchCourseOverview(@Header(AUTH) token: String?, @Path("courseId") courseId: Int): Observable<GetOverviewModel>

    /**
     * Coupons of one course, returned as CourseCouponsModel.
     */
    @GET("courses/{courseId}/coupons")
    fun fetchCourseCoupons(@Header(AUTH) token: String?, @Path("courseId") courseId: Int): Observable<CourseCouponsModel>

    /**
     * Takes two path values, so courseId 3 and folderId 8 give courses/3/folders/8.
     */
    @GET("courses/{courseId}/folders/{folderId}")
    fun fetchFolderContents(@Header(AUTH) token: String?, @Path("courseId") courseId: Int, @Path("folderId") folderId: Int): Observable<FolderContentsModel>

    /**
     * Posts the order JSON under the course's path; the reply is CourseOrderModel.
     */
    @POST("courses/{courseId}/orders")
    fun createCourseOrder(@Header(AUTH) token: String?, @Path("courseId") courseId: Int, @Body order: JsonObject): Observable<CourseOrderModel>

    /**
     * The reply is SignedPayloadData, while purchaseCourse returns a SignedPayloadResponse.
     */
    @POST("courses/{courseId}/payments")
    fun initiateCoursePayment(@Header(AUTH) token: String?, @Path("courseId") courseId: Int, @Body payment: JsonObject): Observable<SignedPayloadData>

    /**
     * Posts to courses/subscriptions with only the JSON body; the reply is BaseResponseModel.
     */
    @POST("courses/subscriptions")
    fun subscribeContentCourse(@Header(AUTH) token: String?, @Body subscription: JsonObject): Observable<BaseResponseModel>

    /**
     * testId is a string path value and the rest are required Int queries. For example, testId t1,
     * course 3, content 9 and user 12 give tests/t1/stats?courseId=3&contentId=9&userId=12.
     */
    @GET("tests/{testId}/stats")
    fun fetchTestStats(
        @Header(AUTH) token: String?, @Path("testId") testId: String, @Query("courseId") courseId: Int,
        @Query("contentId") contentId: Int, @Query("userId") userId: Int
    ): Observable<co.valmera.app.data.model.tests.student.StudentTestStatsModel>

    /**
     * kind picks the path segment, and the FolderRequest object is serialized as the body.
     */
    @POST("folders/{kind}")
    fun createFolder(@Header(AUTH) token: String?, @Path("kind") kind: String, @Query("orgId") orgId: Int, @Body folder: FolderRequest): Observable<BaseResponseModel>

    /**
     * PUT to folders/{kind}/{id}, with the same FolderRequest body as createFolder.
     */
    @PUT("folders/{kind}/{id}")
    fun editFolder(
        @Header(AUTH) token: String?, @Path("kind") kind: String, @Path("id") folderId: Int, @Query("orgId") orgId: Int, @Body folder: FolderRequest
    ): Observable<BaseResponseModel>

    /**
     * Reads the folder tags for an org as TagsResponse.
     */
    @GET("folders/tags")
    fun getFolderTags(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<TagsResponse>

    /**
     * Lists the folders of an org as FoldersResponse.
     */
    @GET("folders")
    fun getFolders(@Header(AUTH) token: String?, @Query("orgId") orgId: Int): Observable<FoldersResponse>

    /**
     * The body is a JSON array of ContactModel. The reply is AddContactsResponse, as it is for
     * every contact route below.
     */
    @POST("caretakers/payment")
    fun addPaymentCaretakers(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Body contacts: List<ContactModel>): Observable<AddContactsResponse>

    /**
     * Same shape as addPaymentCaretakers, on the enquiry path.
     */
    @POST("caretakers/enquiry")
    fun addEnquiryCaretakers(@Header(AUTH) token: String?, @Query("orgId") orgId: Int, @Body contacts: List<ContactModel>): Observable<AddContactsResponse>

    /**
     * addedFrom is a required Int query sent alongside orgId, and the contacts go in the body.
     */
    @POST("courses/{courseId}/members")
    fun addCourseMembers(
        @Header(AUTH) token: String?, @Path("courseId") courseId: Int, @Query("orgId") orgId: Int, @Query("addedFrom") addedFrom: Int,
        @Body contacts: List<ContactModel>
    ): Observable<AddContactsResponse>

    /**
     * Same parameters as addBatchStudents; only the faculty path segment differs.
     */
    @POST("batches/{batchCode}/faculty")
    fun addBatchFaculty(
        @Header(AUTH) token: String?, @Path("batchCode") batchCode: String, @Query("orgId") orgId: Int, @Query("addedFrom") addedFrom: Int,
        @Body contacts: List<ContactModel>
    ): Observable<AddContactsResponse>

    /**
     * POST on batches/{batchCode}/students; getTutorBatchStudents reads the same path with GET.
     */
    @POST("batches/{batchCode}/students")
    fun addBatchStudents(
        @Header(AUTH) token: String?, @Path("batchCode") batchCode: String, @Query("orgId") orgId: Int, @Query("addedFrom") addedFrom: Int,
        @Body contacts: List<ContactModel>
    ): Observable<AddContactsResponse>

    /**
     * GET on the same path that addBatchStudents posts to; only the HTTP method tells the two
     * apart.
     */
    @GET("batches/{batchCode}/students")
    fun getTutorBatchStudents(@Header(AUTH) token: String?, @Path("batchCode") batchCode: String, @Query("orgId") orgId: Int): Observable<AddContactsResponse>

    /**
     * PUT with a single ContactModel body rather than a list; the reply is still
     * AddContactsResponse.
     */
    @PUT("students/{id}")
    fun updateStudent(@Header(AUTH) token: String?, @Path("id") studentId: Int, @Query("orgId") orgId: Int, @Body contact: ContactModel): Observable<AddContactsResponse>

    /**
     * Holds the header name shared by every token parameter.
     */
    companion object {
        // const val is needed because annotation arguments must be compile-time constants, and
        // every @Header in this interface reads it.
        const val AUTH = "Authorization"
    }
}
