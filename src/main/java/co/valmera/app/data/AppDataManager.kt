/*
 * Combines local session storage with server calls behind the DataManager interface, as one
 * injected singleton. Session values live in one private SharedPreferences file: token, org id,
 * user, org details, org settings, selected state and several flags. Object values are stored as
 * Gson JSON strings through the private read and write helpers. Network methods forward to
 * ApiHelper and return its RxJava Observables unchanged; some read the stored token or org id,
 * while others take the token from the caller. The session setters must therefore run before calls
 * that read those values, such as verifyOtp and signUp. A small list of content items is kept only
 * in memory.
 */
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
import co.valmera.app.data.model.contact.AddContactsResponse
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.folders.FolderRequest
import co.valmera.app.data.model.folders.FoldersResponse
import co.valmera.app.data.model.folders.TagsResponse
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.data.network.ApiHelper
import co.valmera.app.data.network.config.AppConfig
import co.valmera.app.data.model.home.BatchCodeResponse
import co.valmera.app.data.model.home.HomeStatusResponse
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.model.chatV2.ChatUsersResponseModel
import co.valmera.app.data.model.chatV2.CreateConversationResponseModel
import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.data.model.chatV2.filters.FiltersData
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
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
import com.google.gson.Gson
import co.valmera.app.data.database.model.ContentItem
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadResponse
import co.valmera.app.data.model.common.SurveyMonkey.SurveyMonkeyHash
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.PublishUnpublishResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import com.google.gson.JsonObject
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.data.model.videostore.overview.CourseOrderModel
import co.valmera.app.data.model.videostore.overview.FolderContentsModel
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's DataManager: the session lives in SharedPreferences, calls go to the server through
 * the Retrofit [ApiHelper].
 */
@Singleton
class AppDataManager @Inject constructor(context: Context, private val api: ApiHelper) : DataManager {

    /**
     * One Gson instance shared by read and write. Stored JSON is parsed into whatever class is
     * passed at read time, so if a field of a stored model is renamed, data saved earlier does not
     * fill it.
     */
    private val gson = Gson()

    /**
     * Every key in the companion lives in this file. Writes below use apply(), which updates the
     * in-memory map at once and persists to disk in the background, so a getter called right after
     * a setter already sees the new value.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // --- session ---

    override fun getAccessToken(): String? = prefs.getString(KEY_ACCESS_TOKEN, null)

    /**
     * Storing null makes SharedPreferences drop the key, so getAccessToken returns null again.
     * Methods that read the stored token take it when they are invoked, not when the returned
     * Observable is subscribed.
     */
    override fun setAccessToken(accessToken: String?): Unit = prefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply()

    /**
     * Returns 0 when no org has been saved. verifyOtp and signUp put this value in their request
     * bodies, so it must be set before they are called.
     */
    override fun getCurrentOrgId(): Int = prefs.getInt(KEY_ORG_ID, 0)

    override fun setCurrentOrgId(orgId: Int): Unit = prefs.edit().putInt(KEY_ORG_ID, orgId).apply()

    /**
     * Never returns null: with no stored user, a default UserBaseModel is built, and getUserType,
     * getUserId and getStudentId return that default's fields. Each call parses the JSON again and
     * returns a new object, so editing the result changes nothing stored until setCurrentUser is
     * called.
     */
    override fun getCurrentUser(): UserBaseModel = read(KEY_USER, UserBaseModel::class.java) ?: UserBaseModel()

    /**
     * Serialized to JSON under KEY_USER. Null clears the entry, and getCurrentUser then falls back
     * to the default model.
     */
    override fun setCurrentUser(user: UserBaseModel?): Unit = write(KEY_USER, user)

    /**
     * Goes through getCurrentUser, so every call deserializes the stored user JSON.
     */
    override fun getUserType(): Int = currentUser.type

    /**
     * Unlike getCurrentUser, this returns null when nothing is stored; getCurrencySymbol relies on
     * that null to pick its fallback.
     */
    override fun getOrganizationDetails(): OrganizationDetails? = read(KEY_ORG_DETAILS, OrganizationDetails::class.java)

    override fun setOrganizationDetails(organizationDetails: OrganizationDetails?): Unit = write(KEY_ORG_DETAILS, organizationDetails)

    /**
     * A missing key gives null without calling Gson; otherwise the string is parsed into the
     * requested class. saveSelectedState writes a States object and getOverviewStates reads it
     * back with the same class, which is how a value round-trips.
     */
    private fun <T> read(key: String, type: Class<T>): T? = prefs.getString(key, null)?.let { gson.fromJson(it, type) }

    /**
     * Mirror of read: a null value becomes a null string, which clears the key, so each setter
     * built on this also serves as its own clear operation.
     */
    private fun write(key: String, value: Any?) = prefs.edit().putString(key, value?.let { gson.toJson(it) }).apply()

    // --- notifications ---

    override fun fetchNotificationLandingScreenData(orgId: Int): Observable<LandingScreenBaseResponseModel> = api.fetchNotificationLandingScreenData(accessToken, orgId)

    /**
     * The API takes notificationId before orgId, the reverse of this method's parameters; keep the
     * swap if either signature changes.
     */
    override fun deleteNotification(orgId: Int, notificationId: Int): Observable<BaseResponseModel> = api.deleteNotification(accessToken, notificationId, orgId)

    override fun getRecipientsDetails(orgId: Int, type: String): Observable<NotificationRecipientsModel> = api.getRecipientsDetails(accessToken, orgId, type)

    /**
     * templateId goes before orgId in the API call; returnType and type may be null and are
     * forwarded as they are.
     */
    override fun fetchNotificationTemplateForm(orgId: Int, templateId: String, returnType: String?, type: String?): Observable<GrowVideoTemplateFormModel> =
        api.fetchNotificationTemplateForm(accessToken, templateId, orgId, returnType, type)

    // --- course detail ---

    override fun getBatchTab(token: String?, courseId: Int): Observable<BatchTabsOrderSettings> = api.getBatchTab(token, courseId)

    /**
     * The course detail methods take their token from the caller instead of reading the stored
     * one, so the caller decides which session a request uses.
     */
    override fun getBatchTabsOrder(token: String?, batchCode: String): Observable<BatchTabsOrderSettings> = api.getBatchTabsOrder(token, batchCode)

    /**
     * refresh and the nullable version are forwarded unchanged.
     */
    override fun getCourseOverview(token: String?, courseId: Int, refresh: Boolean, version: Int?): Observable<GetOverviewModel> = api.getCourseOverview(token, courseId, refresh, version)

    override fun updateCourseStatus(token: String?, params: JsonObject): Observable<PublishUnpublishResponseModel> = api.updateCourseStatus(token, params)

    override fun markFeatured(token: String?, params: JsonObject): Observable<BaseResponseModel> = api.markFeatured(token, params)

    override fun deleteCourse(token: String?, courseId: Int): Observable<BaseResponseModel> = api.deleteCourse(token, courseId)

    override fun updateSharedPermissions(token: String?, courseId: Int, params: JsonObject): Observable<BaseResponseModel> = api.updateSharedPermissions(token, courseId, params)

    override fun updateCourseInfo(token: String?, params: JsonObject): Observable<LikeResponseModel> = api.updateCourseInfo(token, params)

    override fun addCourseToLibrary(token: String?, params: JsonObject): Observable<BaseResponseModel> = api.addCourseToLibrary(token, params)

    /**
     * The url string is forwarded whole, as the caller built it.
     */
    override fun getCourseList(token: String?, url: String): Observable<CourseListModel> = api.getCourseList(token, url)

    /**
     * limit and offset page the upcoming list, and showLive is passed through alongside them.
     */
    override fun getUpcomingLiveList(token: String?, courseId: Int, showLive: Boolean, limit: Int, offset: Int): Observable<UpcomingListResponseModel> =
        api.getUpcomingLiveList(token, courseId, showLive, limit, offset)

    /**
     * This and getClassroomAgoraToken send the same kind of body and return the same response
     * type, but they call separate API methods.
     */
    override fun getAgoraToken(token: String?, params: JsonObject): Observable<CreateLiveSessionResponseModel> = api.getAgoraToken(token, params)

    override fun getClassroomAgoraToken(token: String?, params: JsonObject): Observable<CreateLiveSessionResponseModel> = api.getClassroomAgoraToken(token, params)

    /**
     * This and the next two coupon calls pass only the query or mutation body; no token argument
     * is given.
     */
    override fun executeGQLQuery(query: JsonObject): Observable<CourseCouponsModel> = api.executeGQLQuery(query)

    override fun applyCouponGQL(mutation: JsonObject): Observable<CourseCouponApplyModel> = api.applyCouponGQL(mutation)

    override fun getOptimumCoupon(query: JsonObject): Observable<CourseMaxDiscountCouponModel> = api.getOptimumCoupon(query)

    override fun updateCoursePurchase(token: String?, params: JsonObject): Observable<CartResponseModel> = api.updateCoursePurchase(token, params)

    /**
     * Returns a signed payload response, while updateCoursePurchase above returns a cart response
     * for the same kind of params.
     */
    override fun purchaseCourse(token: String?, params: JsonObject): Observable<SignedPayloadResponse> = api.purchaseCourse(token, params)

    override fun subscribeCart(token: String?, params: JsonObject): Observable<SubscribeCartResponseModel> = api.subscribeCart(token, params)

    override fun setActiveInstallment(token: String?, params: JsonObject): Observable<BaseResponseModel> = api.setActiveInstallment(token, params)

    override fun getSurveyMonkeyHash(token: String?, orgCode: String?, screen: String, param: String): Observable<SurveyMonkeyHash> = api.getSurveyMonkeyHash(token, orgCode, screen, param)

    /**
     * Each slot has its own key built from the slot number; for example, slot 3 reads
     * "deeplink_hash_3". An unused slot returns null.
     */
    override fun getDeeplinkHash(slot: Int): String? = prefs.getString("deeplink_hash_$slot", null)

    /**
     * A null hash clears only that slot's key; other slots are untouched.
     */
    override fun saveDeeplinkHash(hash: String?, slot: Int): Unit = prefs.edit().putString("deeplink_hash_$slot", hash).apply()

    /**
     * Null until saveSelectedState or setSelectedState has run. getStates and getSelectedState are
     * built on this value.
     */
    override fun getOverviewStates(): GetOverviewModel.States? = read(KEY_STATE, GetOverviewModel.States::class.java)

    /**
     * Each save replaces the stored state with a new States that holds only key and name, so other
     * fields of an earlier saved state are dropped.
     */
    override fun saveSelectedState(key: String?, name: String): Unit = write(KEY_STATE, GetOverviewModel.States().also { it.key = key; it.name = name })

    /**
     * Defaults to false when the key was never written.
     */
    override fun getCoursePurchasedFlag(): Boolean = prefs.getBoolean("course_purchased_flag", false)

    /**
     * Returns -1 when nothing was saved, so callers must test for -1 rather than 0.
     */
    override fun getPaymentFailedCourseId(): Int = prefs.getInt("payment_failed_course_id", -1)

    override fun setPaymentFailedCourseId(courseId: Int): Unit = prefs.edit().putInt("payment_failed_course_id", courseId).apply()

    /**
     * Held only in memory on this singleton, not in SharedPreferences, so the list lasts for the
     * process lifetime and starts empty after a restart.
     */
    private val contentItems = mutableListOf<ContentItem>()

    override fun insertContentItem(item: ContentItem) {
        // Appends without checking ids, so inserting the same id twice keeps both entries.
        contentItems += item
    }

    override fun deleteContentItem(id: String) {
        // Removes every entry with a matching id, duplicates included; does nothing when none
        // match.
        contentItems.removeAll { it.id == id }
    }

    /**
     * Position of the first match in insertion order, or -1 when absent. Deleting shifts later
     * items down; for example, after index 0 is deleted, an item at index 2 is reported at 1.
     */
    override fun indexOfContentItem(id: String): Int = contentItems.indexOfFirst { it.id == id }

    /**
     * Takes the caller's token, like the other course detail calls.
     */
    override fun getCourseContents(token: String?, courseId: Int): Observable<co.valmera.app.data.model.videostore.overview.FolderContentsModel> =
        api.getCourseContents(token, courseId)
    // --- start ---

    override fun fetchOrgSettings(appId: Int, flavor: String): Observable<OrgSettingsResponse> = api.fetchOrgSettings(appId, flavor)

    /**
     * Null until setOrgSettings has stored a value. fetchOrgSettings above does not save its
     * result here, so a caller must store it explicitly.
     */
    override fun getOrgSettings(): OrgSettingsResponse? = read(KEY_ORG_SETTINGS, OrgSettingsResponse::class.java)

    override fun setOrgSettings(orgSettings: OrgSettingsResponse?): Unit = write(KEY_ORG_SETTINGS, orgSettings)

    /**
     * A null mobile, like a null email in setUserEmail, clears the stored value.
     */
    override fun setUserMobile(mobile: String?): Unit = prefs.edit().putString(KEY_MOBILE, mobile).apply()

    override fun setUserEmail(email: String?): Unit = prefs.edit().putString(KEY_EMAIL, email).apply()

    /**
     * Same value as getStudentId: both read the id from getCurrentUser, so with no stored user
     * both give the default model's id.
     */
    override fun getUserId(): Int = currentUser.id

    /**
     * The body is a map keyed by field name, and eventType and appHash may go in as null entries.
     * Here orgId comes from the argument, unlike in verifyOtp.
     */
    override fun generateOtp(contact: String, orgId: Int, otpType: Int, isCall: Boolean, eventType: String?, appHash: String?): Observable<GenerateOtpResponse> =
        api.generateOtp(mapOf("contact" to contact, "orgId" to orgId, "otpType" to otpType, "isCall" to isCall, "eventType" to eventType, "appHash" to appHash))

    /**
     * Builds exactly the same map as generateOtp; when a field is added, keep the two in step.
     */
    override fun resendOtp(contact: String, orgId: Int, otpType: Int, isCall: Boolean, eventType: String?, appHash: String?): Observable<GenerateOtpResponse> =
        api.resendOtp(mapOf("contact" to contact, "orgId" to orgId, "otpType" to otpType, "isCall" to isCall, "eventType" to eventType, "appHash" to appHash))

    /**
     * orgId is not a parameter here; it comes from getCurrentOrgId, so with no org saved the
     * request carries 0.
     */
    override fun verifyOtp(contact: String, otp: String, otpType: Int, sessionId: Long): Observable<LoginResponse> =
        api.verifyOtp(mapOf("contact" to contact, "otp" to otp, "otpType" to otpType, "sessionId" to sessionId, "orgId" to currentOrgId))

    /**
     * Sends no token.
     */
    override fun getCountries(): Observable<List<CountryResponse>> = api.getCountries()

    /**
     * Like verifyOtp, orgId comes from the stored value. userType, phone, email and fingerprint
     * may be null entries in the map.
     */
    override fun signUp(userType: Int?, name: String, countryCode: String, phone: String?, email: String?, otpToken: String, sessionId: Long, fingerprint: String?): Observable<LoginResponse> =
        api.signUp(mapOf("userType" to userType, "name" to name, "countryCode" to countryCode, "phone" to phone, "email" to email,
            "otpToken" to otpToken, "sessionId" to sessionId, "fingerprint" to fingerprint, "orgId" to currentOrgId))

    /**
     * appId comes from AppConfig instead of a parameter, and referrer may be null.
     */
    override fun saveUtmData(referrer: String?): Observable<BaseResponseModel> = api.saveUtmData(mapOf("referrer" to referrer, "appId" to AppConfig.getAppId()))
    // --- home ---

    override fun fetchBottomTabs(orgId: Int): Observable<BottomTabsResponse> = api.fetchBottomTabs(accessToken, orgId)

    /**
     * The home calls use the stored token together with the org id passed by the caller.
     */
    override fun fetchHomeStatus(orgId: Int): Observable<HomeStatusResponse> = api.fetchHomeStatus(accessToken, orgId)

    override fun checkBatchCode(orgId: Int, batchCode: String?): Observable<BatchCodeResponse> = api.checkBatchCode(accessToken, orgId, batchCode)

    /**
     * checkBatchCode passes the code as an argument, while joinBatch wraps it in a one-entry body
     * map.
     */
    override fun joinBatch(orgId: Int, batchCode: String?): Observable<BatchCodeResponse> =
        api.joinBatch(accessToken, orgId, mapOf("batchCode" to batchCode))

    /**
     * Both event fields may be null and go into the body map as they are.
     */
    override fun logStoreEvent(orgId: Int, eventId: String?, funnelAction: String?): Observable<BaseResponseModel> =
        api.logStoreEvent(accessToken, orgId, mapOf("eventId" to eventId, "funnelAction" to funnelAction))

    /**
     * Returns false when the flag was never written.
     */
    override fun isFabDisabled(): Boolean = prefs.getBoolean(KEY_FAB_DISABLED, false)

    override fun setFabDisabled(fabDisabled: Boolean): Unit = prefs.edit().putBoolean(KEY_FAB_DISABLED, fabDisabled).apply()

    /**
     * Defaults to false when the key was never written.
     */
    override fun isTutorPremium(): Boolean = prefs.getBoolean(KEY_TUTOR_PREMIUM, false)

    override fun getSurveyHash(): String? = prefs.getString(KEY_SURVEY_HASH, null)

    /**
     * Stored under a different key from the shown hash, so setting one never changes the other.
     */
    override fun setSurveyHash(surveyHash: String?): Unit = prefs.edit().putString(KEY_SURVEY_HASH, surveyHash).apply()

    override fun getShownSurveyHash(): String? = prefs.getString(KEY_SHOWN_SURVEY_HASH, null)

    override fun setShownSurveyHash(surveyHash: String?): Unit = prefs.edit().putString(KEY_SHOWN_SURVEY_HASH, surveyHash).apply()
    // --- chat ---

    override fun createConversation(accessToken: String?, body: JsonObject): Observable<CreateConversationResponseModel> = api.createConversation(accessToken, body)

    /**
     * In the chat and live sections, the parameter named accessToken is sent instead of the stored
     * token, so the caller's token is the one used.
     */
    override fun updateConversation(accessToken: String?, body: JsonObject): Observable<BaseResponseModel> = api.updateConversation(accessToken, body)

    /**
     * pageSize and offset page the participant list, and searchKey may be null.
     */
    override fun getParticipants(accessToken: String?, conversationId: String, searchKey: String?, pageSize: Int, offset: Int): Observable<ParticipantsResponseModel> =
        api.getParticipants(accessToken, conversationId, searchKey, pageSize, offset)

    override fun removeParticipant(accessToken: String?, body: JsonObject): Observable<BaseResponseModel> = api.removeParticipant(accessToken, body)

    override fun switchReplyStatus(accessToken: String?, body: JsonObject): Observable<BaseResponseModel> = api.switchReplyStatus(accessToken, body)

    /**
     * The nine filter and paging values are forwarded in the order they are declared.
     */
    override fun getChatUsers(
        accessToken: String?, filter: String?, search: String?, batchIds: String?, courseIds: String?,
        appDownloadIds: String?, userTypes: String?, pageSize: Int, offset: Int
    ): Observable<ChatUsersResponseModel> = api.getChatUsers(accessToken, filter, search, batchIds, courseIds, appDownloadIds, userTypes, pageSize, offset)

    /**
     * Here pageSize and offset are nullable, unlike the other paged calls.
     */
    override fun getFilters(accessToken: String?, filterType: String?, filterValue: String?, pageSize: Int?, offset: Int?): Observable<FiltersData> =
        api.getFilters(accessToken, filterType, filterValue, pageSize, offset)

    override fun createChatGroup(accessToken: String?, body: JsonObject): Observable<BaseResponseModel> = api.createChatGroup(accessToken, body)

    // --- live ---

    override fun getSessionStatus(accessToken: String?, sessionId: Int): Observable<BaseResponseModel> = api.getSessionStatus(accessToken, sessionId)

    /**
     * sortBy, status and search may be null and are forwarded unchanged.
     */
    override fun getBatchStudents(accessToken: String?, batchId: String, search: String?, status: String?, pageSize: Int, offset: Int, sortBy: String?): Observable<StudentListModel> =
        api.getBatchStudents(accessToken, batchId, search, status, pageSize, offset, sortBy)

    /**
     * pageSize and offset come before search in both signatures.
     */
    override fun getCourseStudents(accessToken: String?, courseId: Int, pageSize: Int, offset: Int, search: String?): Observable<StudentListModel> =
        api.getCourseStudents(accessToken, courseId, pageSize, offset, search)

    override fun getTabs(accessToken: String?, courseId: Int): Observable<TabsResponseModel> = api.getTabs(accessToken, courseId)

    /**
     * Creating and joining a session return the same response type from separate API methods.
     */
    override fun createLiveSession(accessToken: String?, body: JsonObject): Observable<CreateLiveSessionResponseModel> = api.createLiveSession(accessToken, body)

    override fun joinLiveSession(accessToken: String?, body: JsonObject): Observable<CreateLiveSessionResponseModel> = api.joinLiveSession(accessToken, body)

    /**
     * reason is nullable and forwarded unchanged.
     */
    override fun endSession(accessToken: String?, sessionId: Int, reason: Int?): Observable<SessionEndResponseModel> = api.endSession(accessToken, sessionId, reason)

    // --- userprofile ---

    override fun addParent(studentId: Int, name: String, mobile: String, countryIso: String?): Observable<BaseResponseModel> =
        api.addParent(accessToken, studentId, JsonObject().apply { addProperty("name", name); addProperty("mobile", mobile); addProperty("countryISO", countryIso) })

    /**
     * The body is built as a JsonObject. Gson's addProperty stores a null string as JSON null, so
     * addParent sends a missing countryIso as an explicit null under "countryISO". Parent edits
     * send userType in the body instead of a country.
     */
    override fun updateParent(parentId: Int, name: String, mobile: String, userType: Int): Observable<BaseResponseModel> =
        api.updateParent(accessToken, parentId, JsonObject().apply { addProperty("name", name); addProperty("mobile", mobile); addProperty("userType", userType) })

    /**
     * Uses the stored token, with the student id given by the caller.
     */
    override fun getParents(studentId: Int): Observable<AddContactsResponse> = api.getParents(accessToken, studentId)
    // --- wellenia ---

    override fun getStudentId(): Int = currentUser.id

    /**
     * Returns 0 when KEY_COUNT was never written.
     */
    override fun getCount(): Int = prefs.getInt(KEY_COUNT, 0)

    /**
     * Each widget call from here to getWebView passes its inputs to ApiHelper in the order stored
     * token, cacheKey, body, while its own parameters are body then cacheKey; a new widget call
     * should keep the same order.
     */
    override fun getStaggeredText(body: JsonObject, cacheKey: String): Observable<StaggeredTextBaseResponseModel> = api.getStaggeredText(accessToken, cacheKey, body)

    override fun getPurchaseCourse(body: JsonObject, cacheKey: String): Observable<PurchaseCourseResponseModel> = api.getPurchaseCourse(accessToken, cacheKey, body)

    override fun getEmptyResource(body: JsonObject, cacheKey: String): Observable<EmptyResourceBaseResponseModel> = api.getEmptyResource(accessToken, cacheKey, body)

    override fun getCarouselCardsWithText(body: JsonObject, cacheKey: String): Observable<CarouselCardsWithTextBaseResponseModel> = api.getCarouselCardsWithText(accessToken, cacheKey, body)

    override fun getActionCarousel(body: JsonObject, cacheKey: String): Observable<ActionCarouselBaseResponseModel> = api.getActionCarousel(accessToken, cacheKey, body)

    override fun getDynamicSchedule(body: JsonObject, cacheKey: String): Observable<DynamicScheduleCardResponseModel> = api.getDynamicSchedule(accessToken, cacheKey, body)

    override fun getContinue(body: JsonObject, cacheKey: String): Observable<ContinueBaseResponseModel> = api.getContinue(accessToken, cacheKey, body)

    override fun getCarouselEvents(body: JsonObject, cacheKey: String): Observable<CarouselEventsBaseResponseModel> = api.getCarouselEvents(accessToken, cacheKey, body)

    override fun getGamesListing(body: JsonObject, cacheKey: String): Observable<GamesCardResposeModel> = api.getGamesListing(accessToken, cacheKey, body)

    /**
     * getSimpleCtaHeading, getShareCard and getShareAppNew all return ShareCardBaseResponseModel
     * but call separate API methods.
     */
    override fun getSimpleCtaHeading(body: JsonObject, cacheKey: String): Observable<ShareCardBaseResponseModel> = api.getSimpleCtaHeading(accessToken, cacheKey, body)

    override fun getBannerCarousel(body: JsonObject, cacheKey: String): Observable<ContentCarouselBaseResponseModel> = api.getBannerCarousel(accessToken, cacheKey, body)

    override fun getListingWithoutFilter(body: JsonObject, cacheKey: String): Observable<ListingWithoutFilterBaseResponseModel> = api.getListingWithoutFilter(accessToken, cacheKey, body)

    override fun getShareCard(body: JsonObject, cacheKey: String): Observable<ShareCardBaseResponseModel> = api.getShareCard(accessToken, cacheKey, body)

    override fun getFeedbackStar(body: JsonObject, cacheKey: String): Observable<FeedbackBaseResponseModel> = api.getFeedbackStar(accessToken, cacheKey, body)

    override fun getEzCredit(body: JsonObject, cacheKey: String): Observable<EzCredCardResposeModel> = api.getEzCredit(accessToken, cacheKey, body)

    override fun getOnboardingProgress(body: JsonObject, cacheKey: String): Observable<OnboardingProcessModel> = api.getOnboardingProgress(accessToken, cacheKey, body)

    override fun getTextList(body: JsonObject, cacheKey: String): Observable<TextListBaseResponseModel> = api.getTextList(accessToken, cacheKey, body)

    override fun getCourseFeedback(body: JsonObject, cacheKey: String): Observable<CourseFeedbackBaseResponseModel> = api.getCourseFeedback(accessToken, cacheKey, body)

    override fun getCourseImageCarouselDescription(body: JsonObject, cacheKey: String): Observable<CarouselFeaturedCardBaseResponseModel> = api.getCourseImageCarouselDescription(accessToken, cacheKey, body)

    override fun getPaymentCarousel(body: JsonObject, cacheKey: String): Observable<PaymentCarouselBaseResponseModel> = api.getPaymentCarousel(accessToken, cacheKey, body)

    override fun getLiveClassesNew(body: JsonObject, cacheKey: String): Observable<LiveClassesNewResponseModel> = api.getLiveClassesNew(accessToken, cacheKey, body)

    override fun getStats(body: JsonObject, cacheKey: String): Observable<StatsCardBaseResponseModel> = api.getStats(accessToken, cacheKey, body)

    override fun getListingVideos(body: JsonObject, cacheKey: String): Observable<KycVideoCardResposeModel> = api.getListingVideos(accessToken, cacheKey, body)

    override fun getShareAppNew(body: JsonObject, cacheKey: String): Observable<ShareCardBaseResponseModel> = api.getShareAppNew(accessToken, cacheKey, body)

    override fun getStatsTiles(body: JsonObject, cacheKey: String): Observable<StatsTilesResponseModel> = api.getStatsTiles(accessToken, cacheKey, body)

    override fun getSafetyNet(body: JsonObject, cacheKey: String): Observable<SafetyNetBaseResponseModel> = api.getSafetyNet(accessToken, cacheKey, body)

    override fun getLiveClasses(body: JsonObject, cacheKey: String): Observable<LiveClassesMainResponseModel> = api.getLiveClasses(accessToken, cacheKey, body)

    override fun getInfo(body: JsonObject, cacheKey: String): Observable<InfoBaseResponseModel> = api.getInfo(accessToken, cacheKey, body)

    override fun getFocusContent(body: JsonObject, cacheKey: String): Observable<FocusContentBaseResponseModel> = api.getFocusContent(accessToken, cacheKey, body)

    override fun getInlineVideo(body: JsonObject, cacheKey: String): Observable<InlineVideoResponseModel> = api.getInlineVideo(accessToken, cacheKey, body)

    override fun getCourseListing(body: JsonObject, cacheKey: String): Observable<CourseListingCardBaseResponseModel> = api.getCourseListing(accessToken, cacheKey, body)

    override fun getCourseImageCarousel(body: JsonObject, cacheKey: String): Observable<CarouselCardNewResponse> = api.getCourseImageCarousel(accessToken, cacheKey, body)

    override fun getDynamicCard(body: JsonObject, cacheKey: String): Observable<DynamicCardCommonResponseModel> = api.getDynamicCard(accessToken, cacheKey, body)

    override fun getFixed(body: JsonObject, cacheKey: String): Observable<FixedBaseResponseModel> = api.getFixed(accessToken, cacheKey, body)

    override fun getWebView(body: JsonObject, cacheKey: String): Observable<WebViewBaseResponseModel> = api.getWebView(accessToken, cacheKey, body)

    /**
     * No cacheKey here or in getYourScheduleCard; the API receives only the stored token and the
     * body.
     */
    override fun getHomeCards(body: JsonObject): Observable<FetchCardsResponseModel> = api.getHomeCards(accessToken, body)

    override fun getYourScheduleCard(body: JsonObject): Observable<ItemYourScheduleCardResponseModel> = api.getYourScheduleCard(accessToken, body)

    /**
     * Takes an explicit token and forwards paramOne unchanged, even if it is null.
     */
    override fun postDeeplink(token: String?, paramOne: String?, body: JsonObject): Observable<BaseResponseModel> = api.postDeeplink(token, paramOne, body)
    // --- bundle recommendation ---

    override fun getBundle(token: String?, courseId: String?): Observable<BaseBundleModel> = api.getBundle(token, courseId)

    /**
     * In this group, only getCoupons reads the stored token; the other calls take the caller's.
     */
    override fun getCoupons(body: JsonObject): Observable<CourseCouponsModel> = api.getCoupons(accessToken, body)

    override fun purchaseBundle(token: String?, body: JsonObject): Observable<CartResponseModel> = api.purchaseBundle(token, body)

    override fun subscribeCourse(token: String?, body: JsonObject): Observable<SubscribeCartResponseModel> = api.subscribeCourse(token, body)

    /**
     * Never null: unlike getOverviewStates, it falls back to an empty States when nothing was
     * saved.
     */
    override fun getStates(): GetOverviewModel.States = overviewStates ?: GetOverviewModel.States()
    // --- tutor tools ---

    override fun getChatCategories(orgId: Int): Observable<CategoryResponseModel> = api.getChatCategories(accessToken, orgId)

    /**
     * The category id list is forwarded as given, including when it is empty.
     */
    override fun addChatCategories(orgId: Int, categoryIds: List<Int>): Observable<CategoryResponseModel.AddResponse> = api.addChatCategories(accessToken, orgId, categoryIds)

    override fun saveCommunityCategories(orgId: Int, categoryIds: List<Int>): Observable<BaseResponseModel> = api.saveCommunityCategories(accessToken, orgId, categoryIds)

    override fun getChats(orgId: Int, type: Int): Observable<ChatListResponse> = api.getChats(accessToken, orgId, type)

    override fun getTutorBatches(orgId: Int): Observable<co.valmera.app.data.model.batch.TutorBatchesResponse> = api.getTutorBatches(accessToken, orgId)

    /**
     * Reads the stored org details; if they or their symbol are missing, the fixed literal is
     * returned instead.
     */
    override fun getCurrencySymbol(): String = organizationDetails?.currencySymbol ?: "\u20B9"

    override fun getSmsDetails(orgId: Int): Observable<SmsDetailsModel> = api.getSmsDetails(accessToken, orgId)

    override fun getLiveStreamDetails(orgId: Int): Observable<LiveStreamResponseModel> = api.getLiveStreamDetails(accessToken, orgId)

    /**
     * This and rechargeLiveStream send the same arguments: the payment id with Long amount and
     * units.
     */
    override fun rechargeSms(orgId: Int, razorpayId: String, amount: Long, units: Long): Observable<BaseResponseModel> =
        api.rechargeSms(accessToken, orgId, razorpayId, amount, units)

    override fun rechargeLiveStream(orgId: Int, razorpayId: String, amount: Long, units: Long): Observable<BaseResponseModel> =
        api.rechargeLiveStream(accessToken, orgId, razorpayId, amount, units)
    // --- content ---

    override fun getSelectedState(): String? = overviewStates?.name

    /**
     * Saves with a null key, which overwrites any key saved earlier by saveSelectedState;
     * getSelectedState then returns this name.
     */
    override fun setSelectedState(state: String): Unit = saveSelectedState(null, state)

    /**
     * Unlike getCourseOverview, this reads the stored token and sends no refresh or version.
     */
    override fun fetchCourseOverview(courseId: Int): Observable<GetOverviewModel> = api.fetchCourseOverview(accessToken, courseId)

    override fun fetchCourseCoupons(courseId: Int): Observable<CourseCouponsModel> = api.fetchCourseCoupons(accessToken, courseId)

    override fun fetchFolderContents(courseId: Int, folderId: Int): Observable<FolderContentsModel> = api.fetchFolderContents(accessToken, courseId, folderId)

    override fun createCourseOrder(courseId: Int, order: JsonObject): Observable<CourseOrderModel> = api.createCourseOrder(accessToken, courseId, order)

    override fun initiateCoursePayment(courseId: Int, payment: JsonObject): Observable<SignedPayloadData> = api.initiateCoursePayment(accessToken, courseId, payment)

    override fun subscribeContentCourse(subscription: JsonObject): Observable<BaseResponseModel> = api.subscribeContentCourse(accessToken, subscription)

    /**
     * batchTestId goes before courseId in the API call, and the current user's id is appended from
     * getCurrentUser, so with no stored user the default model's id is sent.
     */
    override fun fetchTestStats(courseId: Int, batchTestId: String, contentId: Int): Observable<co.valmera.app.data.model.tests.student.StudentTestStatsModel> =
        api.fetchTestStats(accessToken, batchTestId, courseId, contentId, currentUser.id)

    /**
     * kind comes before orgId in the API call.
     */
    override fun createFolder(orgId: Int, kind: String, folder: FolderRequest): Observable<BaseResponseModel> = api.createFolder(accessToken, kind, orgId, folder)

    /**
     * The API order is kind, folderId, orgId, then the folder body.
     */
    override fun editFolder(orgId: Int, kind: String, folderId: Int, folder: FolderRequest): Observable<BaseResponseModel> =
        api.editFolder(accessToken, kind, folderId, orgId, folder)

    override fun getFolderTags(orgId: Int): Observable<TagsResponse> = api.getFolderTags(accessToken, orgId)

    override fun getFolders(orgId: Int): Observable<FoldersResponse> = api.getFolders(accessToken, orgId)

    override fun addPaymentCaretakers(orgId: Int, contacts: List<ContactModel>): Observable<AddContactsResponse> =
        api.addPaymentCaretakers(accessToken, orgId, contacts)

    override fun addEnquiryCaretakers(orgId: Int, contacts: List<ContactModel>): Observable<AddContactsResponse> =
        api.addEnquiryCaretakers(accessToken, orgId, contacts)

    /**
     * courseId goes before orgId, followed by addedFrom and contacts.
     */
    override fun addCourseMembers(orgId: Int, courseId: Int, addedFrom: Int, contacts: List<ContactModel>): Observable<AddContactsResponse> =
        api.addCourseMembers(accessToken, courseId, orgId, addedFrom, contacts)

    /**
     * batchCode goes before orgId here, and also in addBatchStudents and getTutorBatchStudents.
     */
    override fun addBatchFaculty(orgId: Int, batchCode: String, addedFrom: Int, contacts: List<ContactModel>): Observable<AddContactsResponse> =
        api.addBatchFaculty(accessToken, batchCode, orgId, addedFrom, contacts)

    override fun addBatchStudents(orgId: Int, batchCode: String, addedFrom: Int, contacts: List<ContactModel>): Observable<AddContactsResponse> =
        api.addBatchStudents(accessToken, batchCode, orgId, addedFrom, contacts)

    override fun getTutorBatchStudents(orgId: Int, batchCode: String): Observable<AddContactsResponse> =
        api.getTutorBatchStudents(accessToken, batchCode, orgId)

    /**
     * studentId goes before orgId in the API call.
     */
    override fun updateStudent(orgId: Int, studentId: Int, contact: ContactModel): Observable<AddContactsResponse> =
        api.updateStudent(accessToken, studentId, orgId, contact)

    /**
     * Renaming any key leaves earlier saved values under the old name, where the getters no longer
     * find them, so the matching setting reads as unset or falls back to its default.
     */
    companion object {
        // Public so other code can open the same preferences file by name.
        const val PREFS_NAME = "valmera_prefs"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_ORG_ID = "org_id"
        private const val KEY_USER = "user"
        private const val KEY_ORG_DETAILS = "org_details"
        // Holds the JSON of one GetOverviewModel.States, shared by saveSelectedState,
        // setSelectedState, getOverviewStates, getStates and getSelectedState.
        private const val KEY_STATE = "selected_state"
        private const val KEY_ORG_SETTINGS = "org_settings"
        private const val KEY_MOBILE = "user_mobile"
        private const val KEY_EMAIL = "user_email"

        // --- home ---
        private const val KEY_FAB_DISABLED = "fab_disabled"
        private const val KEY_TUTOR_PREMIUM = "tutor_premium"
        private const val KEY_SURVEY_HASH = "survey_hash"
        private const val KEY_SHOWN_SURVEY_HASH = "shown_survey_hash"
        // Public, unlike most keys here; getCount reads it with a default of 0.
        const val KEY_COUNT = "count"
    }
}
