/*
 * Turns requests from a course overview screen into network calls and local content-database
 * calls, and sends each result back to the attached view. Each public load method builds its
 * request body, either a GraphQL JSON object from the companion query strings or a plain parameter
 * object. It then subscribes on the io scheduler, observes on the ui scheduler and registers the
 * subscription in compositeDisposable. The paired private handler checks isViewAttached again
 * before it touches the view. The coupon and upcoming-live lists share one paging state (offset,
 * pageSize, hasMore, loading), which the success handlers advance and resetPaging rewinds.
 * Failures routed through handleError save their arguments in a Bundle under a tag, so
 * retryApiCall can repeat the same call later.
 */
package app.store.overview.coupon

import android.os.Bundle

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.CourseCouponApplyModel
import co.valmera.app.data.model.videostore.overview.CourseCouponsModel
import co.valmera.app.data.model.videostore.overview.CourseMaxDiscountCouponModel
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.data.model.videostore.overview.LikeResponseModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingListResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.yasir.R

import co.valmera.app.data.DataManager
import co.valmera.app.data.database.model.ContentItem
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ArrayUtils
import co.valmera.app.utils.rx.SchedulerProvider

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * V is the screen's view type; the three constructor arguments go straight to BasePresenter, and
 * the methods here reach them as dataManager, schedulerProvider and compositeDisposable.
 */
class CourseOverviewPresenter<V : CourseOverviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
        CourseOverviewPresenterContract<V> {

    /**
     * Start position sent with each coupons or upcoming-lives page; it grows by pageSize only
     * after a full page arrives and goes back to 0 in resetPaging.
     */
    private var offset: Int = 0
    /**
     * Serves both as the request limit and as the full-page test, so a result shorter than 20 ends
     * paging.
     */
    private var pageSize: Int = 20
    /**
     * Set to true when a coupon page or upcoming-lives page request starts; in this class only
     * setLoading sets it back to false.
     */
    private var loading: Boolean = false
    /**
     * Starts true, is cleared when a page comes back shorter than pageSize, and is restored by
     * resetPaging or setHasMore.
     */
    private var hasMore: Boolean = true

    /**
     * Fetches the course price block through coursePriceQuery without showing a loading indicator;
     * onCouponsPageLoaded hands the response to showCoursePrice.
     */
    override fun loadCoupons(courseId: Int) {
        // Returning here means no request is sent while no view is attached.
        if (!isViewAttached) return
        compositeDisposable.add(
                dataManager.executeGQLQuery(coursePriceRequest(courseId))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onCouponsPageLoaded(it) }, { onCouponsPageError(it) })
        )
    }

    /**
     * Sends redeemMutation through applyCouponGQL and passes code to the handler, so the view
     * learns which code was redeemed along with the returned redemption id.
     */
    override fun applyCoupon(code: String, courseId: Int, redeemId: String?) {
        if (!isViewAttached) return
        view.showLoading()
        // redeemId goes into the variables only when it holds non-blank text; see
        // applyCouponVariables.
        val parameters: JsonObject = applyCouponParams(courseId, code, redeemId)
        compositeDisposable.add(
                dataManager.applyCouponGQL(parameters)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ onCouponApplied(code, it) }, { onCouponApplyError(it) })
        )
    }

    /**
     * Requests one page of coupons; the same resetPage flag is handed on to showCoupons with the
     * result.
     */
    override fun loadCourseCoupons(resetPage: Boolean, courseId: Int) {
        if (!isViewAttached) return
        // Set before the request goes out, so isLoading reports true while it is in flight.
        loading = true
        if (resetPage) {
            // Must run before couponsRequest, because couponsVariables reads offset when the body
            // is built; calling it later would send the old offset.
            resetPaging()
        }

        compositeDisposable.add(dataManager.executeGQLQuery(couponsRequest(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCouponsLoaded(resetPage, it) }, { onCouponsLoadError(it) }))
    }

    /**
     * Body for addCourseToLibrary: courseId is written as a JSON number here, whereas the GraphQL
     * variables below send it as a string.
     */
    private fun courseIdParams(courseId: Int): JsonObject {
        val params = JsonObject()
        params.addProperty("courseId", courseId)
        return params
    }

    /**
     * Body for both Agora token calls, holding liveSessionId as a number.
     */
    private fun liveSessionParams(liveSessionId: Int): JsonObject {
        val params = JsonObject()
        params.addProperty("liveSessionId", liveSessionId)
        return params
    }

    /**
     * This method has no view check of its own, and onCourseListLoaded does that check. The id is
     * passed through unchanged to showCourseList together with the result.
     */
    override fun loadCourseList(id: Int, url: String) {
        compositeDisposable.add(dataManager.getCourseList(dataManager.getAccessToken(), url)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCourseListLoaded(id, it) }, { onCourseListError(it) }))
    }

    /**
     * Students get their session from getAgoraToken and all other users from
     * getClassroomAgoraToken. Success and failure are handled the same way on both paths, and
     * sessionScd only travels on to the view or into the retry bundle.
     */
    override fun fetchAgoraSession(sessionId: Int, sessionScd: Boolean) {
        if (isStudent()) {
            compositeDisposable.add(dataManager.getAgoraToken(dataManager.getAccessToken(), liveSessionParams(sessionId))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ onAgoraSessionLoaded(sessionScd, it) }, { onAgoraSessionError(sessionId, sessionScd, it) }))
        } else {
            compositeDisposable.add(dataManager.getClassroomAgoraToken(dataManager.getAccessToken(), liveSessionParams(sessionId))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ onAgoraSessionLoadedFallback(sessionScd, it) }, { onAgoraSessionErrorFallback(sessionId, sessionScd, it) }))
        }
    }

    /**
     * Posts courseId and status through updateCourseInfo; the response is read as a
     * LikeResponseModel, its message is toasted and its status goes to onLikeStatusUpdated.
     */
    override fun updateCourseStatus(courseId: Int, status: Int) {
        if (!isViewAttached) return
        compositeDisposable.add(dataManager.updateCourseInfo(dataManager.getAccessToken(), statusVariables(courseId, status))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onLikeResponse(it) }, { onLikeError(it) }))
    }

    /**
     * Builds a GraphQL body shaped as {"query": text, "variables": object}; couponsRequest,
     * coursePriceRequest, optimumCouponRequest and reverseRequest build the same shape.
     */
    private fun applyCouponParams(courseId: Int, code: String, redeemId: String?): JsonObject {
        val parameters = JsonObject()
        parameters.addProperty("query", redeemMutation)
        parameters.add("variables", applyCouponVariables(courseId, code, redeemId))
        return parameters
    }

    /**
     * courseId is sent as a string because redeemMutation declares it as String.
     */
    private fun applyCouponVariables(courseId: Int, code: String, redeemId: String?): JsonObject {
        val variables = JsonObject()
        variables.addProperty("token", dataManager.getAccessToken())
        variables.addProperty("courseId", courseId.toString())
        variables.addProperty("code", code)

        // redeemId?.trim() is null for a null id, and isNullOrBlank is true for null, empty or
        // whitespace text. So null, "" and "  " leave redeemId out, while " r1 " is added exactly
        // as given, untrimmed.
        if (!(redeemId?.trim().isNullOrBlank())) variables.addProperty("redeemId", redeemId)

        return variables
    }

    /**
     * Maps a ContentBaseModel to the ContentItem that addContent stores, with order written as its
     * position; the content type is always VIDEO.
     */
    private fun toContentItem(model: ContentBaseModel, order: Int): ContentItem {
        // If durationToMillis throws for this duration value, the model's durationInMiliSecond is
        // used instead.
        val duration = try {
            ArrayUtils.durationToMillis(model.duration)
        } catch (ex: Exception) {
            model.durationInMiliSecond
        }

        // A null status is stored as -1.
        val status = model.status ?: -1

        // map Content item info to Item model for storing
        return ContentItem(model.id.toString(), model.name, model.description, status, AppConstants.ContentType.VIDEO.value.toString(), model.url, order, model.vidKey, duration).apply {
            setHost(model.host)
            setLastSeek(model.lastSeek)
            // A null available count is stored as -1.
            setVideoCountAvailable(model.videoCountAvailable ?: -1)
            setVideoDurationAvailable(model.videoDurationAvailable)
            setVideoMaxDuration(model.videoMaxDuration)
            setVideoMaxCount(model.videoMaxCount)
            // The flag is 1 unless videoMaxCount is exactly -1: 5 gives 1, null gives 1 and -1
            // gives 0.
            setVideoCountLimited(if (model.videoMaxCount == null || model.videoMaxCount != -1) 1 else 0)
            // Same rule for duration, compared with -1L because videoMaxDuration is a Long:
            // 3600000 gives 1, null gives 1 and -1 gives 0.
            setVideoDurationLimited(if (model.videoMaxDuration == null || model.videoMaxDuration != -1L) 1 else 0)
            setSecuredDownloads(model.securedDownloads)
            // A new item starts with download state and download id at -1, and with subject,
            // parent folder, folder and batch ids set to "-1".
            setDownloadState(-1)
            setDownloadId(-1L)
            setSubjectId("-1")
            setParentFolderId("-1")
            setFolderId("-1")
            setBatchId("-1")
        }
    }

    /**
     * refresh and version, which may be null, are passed unchanged to getCourseOverview. The
     * loading shown here is hidden by both onOverviewLoaded and onOverviewError.
     */
    override fun loadOverview(courseId: Int, refresh: Boolean, version: Int?) {
        if (!isViewAttached) return

        view.showLoading()

        compositeDisposable.add(
                dataManager.getCourseOverview(dataManager.getAccessToken(), courseId, refresh, version)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                                { onOverviewLoaded(it) },
                                { onOverviewError(courseId, it) }
                        ))
    }

    /**
     * Starts with no view check and no loading indicator, though the error handler still calls
     * hideLoading.
     */
    override fun addCourseToLibrary(courseId: Int) {
        compositeDisposable.add(dataManager.addCourseToLibrary(dataManager.getAccessToken(), courseIdParams(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onAddCourseToLibrary(it) }, { onAddCourseToLibraryError(courseId, it) }))
    }

    /**
     * resetPaging uses this to set the value back to true; the success handlers use it to end or
     * continue paging.
     */
    fun setHasMore(value: Boolean) {
        hasMore = value
    }

    /**
     * The query text depends on role. isTutor is checked first, so a user for whom both checks
     * hold gets couponsQuery. A user for whom neither holds gets a body with variables and no
     * query.
     */
    private fun couponsRequest(courseId: Int): JsonObject {
        val parameters = JsonObject()
        if (isTutor()) {
            parameters.addProperty("query", couponsQuery)
        } else if (isStudent()) {
            parameters.addProperty("query", studentCouponsQuery)
        }
        parameters.add("variables", couponsVariables(courseId))
        return parameters
    }

    /**
     * Example: with offset 20 and course 42 the variables are limit 20, offset 20 and courseId
     * "42".
     */
    private fun couponsVariables(courseId: Int): JsonObject {
        val variables = JsonObject()
        variables.addProperty("token", dataManager.getAccessToken())
        variables.addProperty("limit", pageSize)
        variables.addProperty("offset", offset)
        variables.addProperty("courseId", courseId.toString())
        return variables
    }

    private fun coursePriceRequest(courseId: Int): JsonObject {
        val parameters = JsonObject()
        parameters.addProperty("query", coursePriceQuery)
        parameters.add("variables", coursePriceVariables(courseId))
        return parameters
    }

    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * courseId also fills primaryCourseId, and isBundlingCourse is always false.
     */
    private fun coursePriceVariables(courseId: Int): JsonObject {
        val variables = JsonObject()
        variables.addProperty("token", dataManager.getAccessToken())
        variables.addProperty("courseId", courseId.toString())
        variables.addProperty("primaryCourseId", courseId.toString())
        variables.addProperty("isBundlingCourse", false)
        return variables
    }

    override fun hasMoreItems(): Boolean {
        return hasMore
    }

    override fun setLoading(value: Boolean) {
        loading = value
    }

    private fun statusVariables(courseId: Int, status: Int): JsonObject {
        val params = JsonObject()
        params.addProperty("courseId", courseId)
        params.addProperty("status", status)
        return params
    }

    /**
     * Only students get optimumCouponQuery; for other users the body carries variables without a
     * query.
     */
    private fun optimumCouponRequest(courseId: Int) : JsonObject {
        val parameters = JsonObject()
        if (isStudent()) {
            parameters.addProperty("query", optimumCouponQuery)
        }
        parameters.add("variables", optimumCouponVariables(courseId))
        return parameters
    }

    /**
     * courseIds is a one-element string array, for example ["42"], which matches the [String]!
     * type in optimumCouponQuery.
     */
    private fun optimumCouponVariables(courseId: Int): JsonObject {
        val variables = JsonObject()
        variables.addProperty("token", dataManager.getAccessToken())
        val courseIds = JsonArray()
        courseIds.add(courseId.toString())
        variables.add("courseIds", courseIds)
        return variables
    }

    /**
     * Works only on the local content store; nothing is sent to the server.
     */
    override fun removeItem(id: String) {
        dataManager.deleteContentItem(id)
    }

    /**
     * Body for reverseMutation; redemptionId is the id that came back when the coupon was
     * redeemed.
     */
    private fun reverseRequest(redemptionId: String, code: String): JsonObject {
        val parameters = JsonObject()
        parameters.addProperty("query", reverseMutation)
        parameters.add("variables", reverseVariables(redemptionId, code))
        return parameters
    }

    private fun reverseVariables(redemptionId: String, code: String): JsonObject {
        val variables = JsonObject()
        variables.addProperty("token", dataManager.getAccessToken())
        variables.addProperty("redemptionId", redemptionId)
        variables.addProperty("code", code)
        return variables
    }

    /**
     * Repeats the call that belongs to a tag saved with its Bundle through handleError. For a
     * known tag the bundle is dereferenced with !!, so a null bundle throws. Unknown or null tags
     * do nothing.
     */
    override fun retryApiCall(bundle: Bundle?, tag: String?) {
        when (tag) {
            "API_ADD_COURSE_TO_LIBRARY" ->
                addCourseToLibrary(bundle!!.getInt("PARAM_COURSE_ID"))
            "API_GET_OVERVIEW" -> {
                // The overview error path stores only PARAM_COURSE_ID, so PARAM_TO_STORE_EVENT
                // falls back to false here, and the retried request is sent with refresh false.
                loadOverview(bundle!!.getInt("PARAM_COURSE_ID"), bundle.getBoolean("PARAM_TO_STORE_EVENT", false))
            }
            "GET_AGORA_SESSION" -> {
                fetchAgoraSession(bundle!!.getInt("PARAM_SESSION_ID"), bundle.getBoolean("PARAM_SESSION_SCD"))
            }
        }
    }

    /**
     * Uses the same offset, pageSize and hasMore as the coupons list, so a reset here also rewinds
     * coupon paging, and a full page here advances it.
     */
    override fun loadUpcomingLives(reset: Boolean, courseId: Int, showLive: Boolean?) {
        if (!isViewAttached) return

        loading = true
        if (reset) {
            resetPaging()
        }

        compositeDisposable.add(dataManager.getUpcomingLiveList(dataManager.getAccessToken(), courseId, BooleanUtils.orFalse(showLive), pageSize, offset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onUpcomingLivesLoaded(reset, it) }, { onUpcomingLivesError(it) }))
    }

    /**
     * Returns whatever index the local content store reports for this id.
     */
    override fun indexOfItem(id: String): Int {
        return dataManager.indexOfContentItem(id)
    }

    /**
     * Leaves loading as it is; only offset and hasMore are rewound.
     */
    private fun resetPaging() {
        offset = 0
        setHasMore(true)
    }

    /**
     * Failures go to ignoreError, so the view is only called when the optimum coupon arrives.
     */
    override fun loadOptimumCoupon(courseId: Int) {
        if (!isViewAttached) return

        compositeDisposable.add(dataManager.getOptimumCoupon(optimumCouponRequest(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onMaxDiscountLoaded(it) }, { ignoreError(it) }))
    }

    /**
     * The insert is called directly, not through the io and ui schedulers used by the network
     * calls.
     */
    override fun addContent(contentBaseModel: ContentBaseModel, order: Int) {
        dataManager.insertContentItem(toContentItem(contentBaseModel, order))
    }

    /**
     * Sends the reverse mutation with redeemId as redemptionId, and success reaches the view
     * through onCouponRemoved.
     */
    override fun removeCoupon(code: String, redeemId: String) {
        if (!isViewAttached) return
        view.showLoading()
        // The reverse mutation also goes through applyCouponGQL; only the body differs from
        // applyCoupon.
        compositeDisposable.add(dataManager.applyCouponGQL(reverseRequest(redeemId, code))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onCouponReversed(code, it) }, { onReverseError(it) }))
    }

    /**
     * The response body is not read; reaching this handler is enough to notify the view.
     */
    private fun onAddCourseToLibrary(response: BaseResponseModel) {
        if (!isViewAttached) return
        view.onCourseAddedToLibrary()
    }

    /**
     * Saves courseId under the tag that retryApiCall maps back to addCourseToLibrary. A throwable
     * that is not a RetrofitException reaches handleError as null.
     */
    private fun onAddCourseToLibraryError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()
        val bundle = Bundle().apply {
            putInt("PARAM_COURSE_ID", courseId)
        }
        handleError(throwable as? RetrofitException, bundle, "API_ADD_COURSE_TO_LIBRARY")
    }

    /**
     * GraphQL errors can arrive inside a successful response, so they are checked first, and only
     * the first error's message is shown. Without errors, the redemption id, which may be null,
     * goes to the view with the code. removeCoupon later expects that id as its redeemId.
     */
    private fun onCouponApplied(code: String, response: CourseCouponApplyModel?) {
        if (!isViewAttached) return
        view.hideLoading()
        if (response?.errors != null) {
            val errors = response.errors
            view.showToast(errors[0].message())
        } else {
            val redeemId = response?.data?.id
            view.onCouponApplied(code, redeemId)
        }
    }

    /**
     * For a throwable that is not a RetrofitException, showToast receives null.
     */
    private fun onCouponApplyError(throwable: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()
        val rEx: RetrofitException? = (throwable as? RetrofitException)
        view.showToast(rEx?.getErrorMessage())
    }

    /**
     * When the response has null data, no view callback runs.
     */
    private fun onAgoraSessionLoaded(scd: Boolean, response: CreateLiveSessionResponseModel) {
        if (!isViewAttached) return
        val session = response.data
        session?.let {
            view.onLiveSessionReceived(it, scd)
        }
    }

    /**
     * The message is toasted even when data is null; the status callback runs only when data is
     * present.
     */
    private fun onLikeResponse(response: LikeResponseModel) {
        if (!isViewAttached) return
        view.showToast(response.message)
        val data = response.data
        data?.let {
            val status = it.status
            view.onLikeStatusUpdated(status)
        }
    }

    private fun onAgoraSessionError(sessionId: Int, sessionScd: Boolean, throwable: Throwable) {
        if (!isViewAttached) return
        // as? gives null for errors that are not Retrofit errors, and then rEx?.getCode() is null,
        // so those errors take the retry branch.
        val rEx: RetrofitException? = (throwable as? RetrofitException)
        // A 406 shows the server message with no retry; any other failure stores the session id
        // and scd so retryApiCall can repeat the same call.
        if (rEx?.getCode() == 406) {
            view.showNotAcceptableError(rEx.getErrorMessage())
        } else {
            val bundle = Bundle().apply {
                putInt("PARAM_SESSION_ID", sessionId)
                putBoolean("PARAM_SESSION_SCD", sessionScd)
            }
            handleError(rEx, bundle, "GET_AGORA_SESSION")
        }
    }

    /**
     * The throwable is not inspected; every failure shows the same generic string resource.
     */
    private fun onLikeError(throwable: Throwable) {
        if (!isViewAttached) return
        view.showError(ValmeraApplication.context.getString(R.string.something_went_wrong))
    }

    /**
     * Handles the non-student token call exactly as onAgoraSessionLoaded handles the student one.
     */
    private fun onAgoraSessionLoadedFallback(scd: Boolean, response: CreateLiveSessionResponseModel) {
        if (!isViewAttached) return
        val session = response.data
        session?.let {
            view.onLiveSessionReceived(it, scd)
        }
    }

    /**
     * Same checks as onCouponApplied, but the returned id goes to onCouponRemoved.
     */
    private fun onCouponReversed(code: String, response: CourseCouponApplyModel?) {
        if (!isViewAttached) return
        view.hideLoading()
        if (response?.errors != null) {
            val errors = response.errors
            view.showToast(errors[0].message())
        } else {
            val redeemId = response?.data?.id
            view.onCouponRemoved(code, redeemId)
        }
    }

    /**
     * Same 406-or-retry split as onAgoraSessionError, saved under the same GET_AGORA_SESSION tag.
     * retryApiCall therefore re-runs fetchAgoraSession, which picks the endpoint again by role.
     */
    private fun onAgoraSessionErrorFallback(sessionId: Int, sessionScd: Boolean, throwable: Throwable) {
        if (!isViewAttached) return
        val rEx: RetrofitException? = (throwable as? RetrofitException)
        if (rEx?.getCode() == 406) {
            view.showNotAcceptableError(rEx.getErrorMessage())
        } else {
            val bundle = Bundle().apply {
                putInt("PARAM_SESSION_ID", sessionId)
                putBoolean("PARAM_SESSION_SCD", sessionScd)
            }
            handleError(rEx, bundle, "GET_AGORA_SESSION")
        }
    }

    /**
     * Handles failure like onCouponApplyError: it hides loading and toasts the Retrofit message,
     * or null.
     */
    private fun onReverseError(throwable: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()
        val rEx: RetrofitException? = (throwable as? RetrofitException)
        view.showToast(rEx?.getErrorMessage())
    }

    /**
     * When the response carries GraphQL errors, the page is dropped: paging does not advance and
     * showCoupons is not called.
     */
    private fun onCouponsLoaded(resetStart: Boolean, response: CourseCouponsModel?) {
        if (!isViewAttached) return
        if (response?.errors != null) {
            val errors = response.errors
            // toString turns a null message into the text "null", which the next check suppresses
            // in any letter case. Any other text, including an empty one, is toasted.
            val errorMessage: String = errors[0].message().toString()

            if (!("null").equals(errorMessage, ignoreCase = true)) {
                view.showToast(errorMessage)
            }
            return
        }

        val couponsList = response?.data?.couponsList
        couponsList?.let {
            // With pageSize 20, a page of 20 moves offset from 0 to 20 and keeps hasMore true; a
            // page of 7 clears hasMore and leaves offset at 0. A null list changes neither value.
            if (it.size < pageSize) setHasMore(false) else {
                setHasMore(true)
                offset += pageSize
            }
        }

        // Runs even when couponsList is null, and hands over the whole response.
        view.showCoupons(resetStart, response)
    }

    private fun onCouponsLoadError(error: Throwable) {
        if (!isViewAttached) return
        view.showError(ValmeraApplication.context.getString(R.string.something_went_wrong))
    }

    private fun onCourseListLoaded(id: Int, courseListModel: CourseListModel) {
        if (!isViewAttached) return
        view.showCourseList(id, courseListModel.courseList)
    }

    private fun onCourseListError(throwable: Throwable) {
        if (!isViewAttached) return
    }

    /**
     * A null response is passed on unchanged.
     */
    private fun onMaxDiscountLoaded(response: CourseMaxDiscountCouponModel?) {
        if (!isViewAttached) return
        view.showMaxDiscountCoupon(response)
    }

    /**
     * Pairs the server overview with the states that dataManager returns at the moment the
     * response arrives.
     */
    private fun onOverviewLoaded(response: GetOverviewModel) {
        if (!isViewAttached) return
        view.hideLoading()

        val states = dataManager.getOverviewStates()
        view.showOverview(response.overviewModel, states)
    }

    private fun onOverviewError(courseId: Int, throwable: Throwable) {
        if (!isViewAttached) return
        view.hideLoading()
        val rEx: RetrofitException? = (throwable as? RetrofitException)
        // A 406 shows the server message with no retry; other failures keep the course id for
        // retryApiCall.
        if (rEx?.getCode() == 406) {
            view.showNotAcceptableError(rEx.getErrorMessage())
        } else {
            val bundle = Bundle().apply {
                putInt("PARAM_COURSE_ID", courseId)
            }
            handleError(rEx, bundle, "API_GET_OVERVIEW")
        }
    }

    /**
     * Filters errors the same way as onCouponsLoaded but neither reads nor changes paging state.
     */
    private fun onCouponsPageLoaded(response: CourseCouponsModel?) {
        if (!isViewAttached) return
        if (response?.errors != null) {
            val errors = response.errors
            val errorMessage: String = errors[0].message().toString()

            if (!("null").equals(errorMessage, ignoreCase = true)) {
                view.showToast(errorMessage)
            }
            return
        }
        view.showCoursePrice(response)
    }

    /**
     * Does not call hideLoading, since loadCoupons never shows loading.
     */
    private fun onCouponsPageError(error: Throwable) {
        if (!isViewAttached) return
        val rEx: RetrofitException? = (error as? RetrofitException)
        view.showToast(rEx?.getErrorMessage())
    }

    /**
     * A null response or null list produces no view call. Otherwise the same full-page rule as
     * onCouponsLoaded advances offset before showUpcomingLives runs.
     */
    private fun onUpcomingLivesLoaded(reset: Boolean, response: UpcomingListResponseModel?) {
        if (!isViewAttached) return
        response?.upcomingDataModel?.upcomingLiveModelList?.let {
            if (it.size < pageSize) setHasMore(false) else {
                setHasMore(true)
                offset += pageSize
            }
            view.showUpcomingLives(reset, it)
        }
    }

    private fun onUpcomingLivesError(throwable: Throwable) {
        if (!isViewAttached) return
        val rEx: RetrofitException? = (throwable as? RetrofitException)
        // An empty string is shown when there is no Retrofit error message.
        view.showError(rEx?.getErrorMessage() ?: "")
    }

    /**
     * Each request text is a GraphQL document followed by a script section that runs from
     * mapper<safejs- to -js>. In these raw strings ${'$'} produces a literal $ for the GraphQL
     * variables, because a bare $ would start Kotlin string interpolation.
     */
    companion object {
        /**
         * Tutor coupons page. hashCoupons asks for at most one coupon without a course filter, and
         * the script turns a non-empty result into hashCoupon. The total is read from a data key
         * built as "tutor_" + tutor id + "_coupons_total".
         */
        private val couponsQuery: String = """
                query (${'$'}token: String!, ${'$'}limit: Int, ${'$'}offset: Int ,${'$'}courseId:String!) {
                 withAuth(token:${'$'}token) {
                user {
                   region
                   language
                  coursePrice(courseIds : [${'$'}courseId], primaryCourseId:"", isBundlingCourse: false){
                   name
                   id
                   ifFeeHandledByTutor
                   handlingFactor
                   redeemableAmount
                   discount
                   price
                  }
                  tutor {
                   id
                   hashCoupons : coupons(limit:1, offset:0){
                    id 
                   }
                   coupons(limit:${'$'}limit, offset:${'$'}offset, courseIds:[${'$'}courseId]) {
                     id
                     code
                     name
                     amount
                     discountType
                     couponType
                     maxAmount
                     totalLimit
                     userLimit
                     startDateTime
                     endDateTime
                     courseIds
                     isApplicableToAllCourses
                      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)
                      redeemCount(notInState: REVERSED,isTotalCount: false)
                }}}}}
                mapper<safejs-  
                if (data) {
                const hashCoupon = data.withAuth.user.tutor.hashCoupons.length > 0;
                const totalCount = data["tutor_"+data.withAuth.user.tutor.id+"_coupons_total"]
                data = courseOverview(data.withAuth.user.tutor.coupons, data.withAuth.user.coursePrice, totalCount, false, hashCoupon,"primaryCourseId", 0, data.withAuth.user.region, data.withAuth.user.language);
                if (data) {
                data.totalCount = totalCount; }}
                -js>
                """.trimIndent() + "\n"

        /**
         * Student coupons page plus the student's CLAIMED redemptions for the course. The script
         * uses the first one, or {coupon: null, id: null} when there is none. The total key is
         * built as "student_" + student id + "_coupons_total".
         */
        private val studentCouponsQuery: String = """
                query (${'$'}token: String!, ${'$'}limit: Int, ${'$'}offset: Int ,${'$'}courseId:String) {
                 withAuth(token:${'$'}token) {
                user {
                   region
                   language
                  id
                  student {
                   id
                   inVisibleCouponCount(courseId: ${'$'}courseId)
                   coupons(limit:${'$'}limit, offset:${'$'}offset, courseIds:[${'$'}courseId]) {
                     id
                     code
                     name
                     amount
                     discountType
                     couponType
                     maxAmount
                     totalLimit
                     startDateTime
                     endDateTime
                     courseIds
                     isApplicableToAllCourses
                }}
                  redeems(courseIds:[${'$'}courseId], state: CLAIMED){ 
                   id
                   coupon{
                     id
                     code
                     name
                     amount
                     discountType
                     couponType
                     maxAmount
                     totalLimit
                     startDateTime
                     endDateTime
                     courseIds
                     isApplicableToAllCourses
                    }
                }}}}
                mapper<safejs-  
                const inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;
                const redeems = data.withAuth.user.redeems &&  data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0] : {coupon: null, id: null};
                const totalCount = data["student_"+data.withAuth.user.student.id+"_coupons_total"];
                data = couponApplyAndRemove(data.withAuth.user.student.coupons, redeems.coupon, redeems.id, totalCount, data.withAuth.user.region, 0, data.withAuth.user.language);
                if (data) {
                data.totalCount = totalCount;data.inVisibleCouponCount = inVisibleCouponCount; }
                -js>
                """.trimIndent() + "\n"

        /**
         * Course price plus the student's first claimed redemption. When one exists, the script
         * copies its id into data.label.redeemId and into the first coupon's redeemId.
         */
        private val coursePriceQuery: String = """
                query (${'$'}token: String!, ${'$'}courseId:String!, ${'$'}primaryCourseId: String, ${'$'}isBundlingCourse: Boolean) {
                 withAuth(token:${'$'}token) {
                user {
                   region
                   language
                  coursePrice(courseIds: [${'$'}courseId], primaryCourseId: ${'$'}primaryCourseId, isBundlingCourse: ${'$'}isBundlingCourse){
                   id
                   handlingFactor
                   ifFeeHandledByTutor
                   redeemableAmount
                   discount
                   price
                   name
                  }
                  student{
                     hashCoupons : coupons(limit:1,offset: 0){
                       id
                      }
                      inVisibleCouponCount(courseId: ${'$'}courseId)
                   }
                  redeems(courseIds: [${'$'}courseId], state: CLAIMED){ 
                    id
                   coupon{
                     id
                     code
                     name
                     amount
                     discountType
                     couponType
                     maxAmount
                     totalLimit
                     userLimit
                     startDateTime
                     endDateTime
                     courseIds
                      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)
                      redeemCount(notInState: REVERSED,isTotalCount: false)
                     isApplicableToAllCourses
                    }
                   }
                 }}}
                mapper<safejs-  
                const hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;
                const inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;
                const coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;
                const redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;
                data = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, inVisibleCouponCount, data.withAuth.user.region, data.withAuth.user.language);
                if (redeemId) {
                data.label.redeemId = redeemId ;
                data.coupons[0].coupon.redeemId = redeemId }
                -js>
                """.trimIndent() + "\n"

        /**
         * Mutation sent by applyCoupon. The script reduces the result to the redeem object, or to
         * null when update.coupon is null. Unlike the three queries above, no newline is appended
         * after trimIndent.
         */
        private val redeemMutation: String = """
                mutation(${'$'}token: String!,${'$'}code: String!, ${'$'}courseId: String, ${'$'}redeemId: String){
                  mutationWithAuth(token:${'$'}token){
                    update{
                      coupon(code:${'$'}code){
                        redeem(courseIds:[${'$'}courseId],redemptionId: ${'$'}redeemId, isBundlingCourse: false){
                        id
                      }
                    }
                  }
                }}
                mapper<safejs-
                data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.redeem : null  ;
                -js>""".trimIndent()

        /**
         * Mutation sent by removeCoupon. The reason text is fixed inside the document, and the
         * script returns reverse with its id and state, or null.
         */
        private val reverseMutation: String = """
                mutation(${'$'}token: String!,${'$'}code: String!,${'$'}redemptionId: String){
                  mutationWithAuth(token:${'$'}token){
                    update {
                      coupon(code:${'$'}code){
                        reverse(reason: "Reverse by Android user", redemptionId :${'$'}redemptionId) {
                        id
                        state
                      }
                    }
                  }
                }}
                mapper<safejs-
                data = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.reverse : null  ;
                -js>""".trimIndent()

        /**
         * The script returns {data:null} when any link from data down to optimumCoupon is missing.
         * Otherwise it moves optimumCoupon to the top of data and deletes withAuth.
         */
        private val optimumCouponQuery: String = """
                    query (${'$'}token: String!, ${'$'}courseIds: [String]!) {
                      withAuth(token: ${'$'}token) {
                        user {
                          id
                          student {
                            id
                            coupons(courseIds: ${'$'}courseIds) {
                              name
                              code
                            }
                            optimumCoupon(courseIds: ${'$'}courseIds) {
                              coupon {
                                code
                                name
                              }
                              maxDiscount
                              hasCoupon
                            }
                          }
                        }
                      }
                    }
                    mapper<safejs-
                    if(!(data && data.withAuth && data.withAuth.user && data.withAuth.user.student
                    && data.withAuth.user.student.optimumCoupon)){
                      return {data:null};
                    }
                    data.optimumCoupon = data.withAuth.user.student.optimumCoupon;
                    delete data.withAuth
                    -js>""".trimIndent()
    }

    /**
     * Error handler for loadOptimumCoupon; the throwable is dropped without any view call.
     */
    private fun ignoreError(throwable: Throwable) {

    }
}
