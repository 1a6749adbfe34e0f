/*
 * Loads the content of each card on a home-style screen and reports it to the attached view by the
 * card's list position. Each position-based fetch method checks its query and cache key, wraps the
 * query in a JSON body with the access token, and requests it from DataManager on the io
 * scheduler. Results are delivered on the ui scheduler to private companion handlers, which either
 * show the card's data or mark its position as failed. On failure, the handler packs query, cache
 * key and position into a Bundle and passes it to handleError with a type tag. retryRequest later
 * reads that tag and Bundle back and calls the matching fetch method again; the schedule card's
 * retry also reads the scheduleCallback field.
 */
package app.wellenia.presenter

import android.os.Bundle
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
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
import co.valmera.app.data.model.wellenia.courseIn.SubCategoryModel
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
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.data.DataManager
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.ApiConstants.ApiType
import co.valmera.app.utils.ApiConstants.ApiType.*
import co.valmera.app.utils.SafetyNetHelper
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Every request is added to the injected compositeDisposable. Every handler receives the presenter
 * as an argument, so each one reads mvpView, isViewAttached and dataManager at the moment the
 * result arrives, not when the request was made.
 */
class WelleNiaPresenter<V : WelleNiaView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), WelleNiaMvpPresenter<V> {

    /** The card's callback of the last failed schedule card, so that its retry answers the card. */
    private var scheduleCallback: ((ItemYourScheduleCardResponseModel) -> Unit)? = null

    /**
     * Sets the pattern most position-based fetch methods follow: validate, build the body with
     * buildQueryParams, call a DataManager getter with the cache key, then route the result to a
     * Loaded handler and any error to a Failed handler. The Failed handler's tag is
     * STAGGERED_TEXT, which retryRequest maps back to this method.
     */
    override fun fetchStaggeredText(query: String?, position: Int, cacheKey: String?) {
        // isNullOrEmpty treats null and "" alike. Either one skips the network and marks only this
        // position as failed, and no retry Bundle is built. A retry of such a call therefore fails
        // the same way at once.
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            // The subscription is kept in compositeDisposable. subscribeOn(io) runs the request
            // off the main thread, and observeOn(ui) makes sure both handlers touch the view on
            // the ui scheduler.
            compositeDisposable.add(
                dataManager.getStaggeredText(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        // The lambda passes this presenter explicitly because the companion
                        // handlers have no instance of their own.
                        onStaggeredTextLoaded(this, position, it)
                    }, { onStaggeredTextFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * Success goes through onPurchaseCourseLoaded to showPurchaseCourse. A failure is tagged
     * PURCHASE_COURSE_DESIGN_CARD, and retryRequest maps that tag back here.
     */
    override fun fetchPurchaseCourse(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getPurchaseCourse(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onPurchaseCourseLoaded(this, position, it)
                    }, { onPurchaseCourseFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * Follows the same validate, request and route steps. Failures are tagged EMPTY_RESOURCE, so a
     * retry calls this method again with the same query, position and cache key.
     */
    override fun fetchEmptyResource(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getEmptyResource(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onEmptyResourceLoaded(this, position, it)
                    }, { onEmptyResourceFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * Uses the same DataManager endpoint as fetchCarouselCardsWithTextThree. The two differ only
     * in their handlers: this one fails with the CAROUSEL_CARDS_WITH_TEXT_1 tag, so retries come
     * back here and not to the Three variant.
     */
    override fun fetchCarouselCardsWithText(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getCarouselCardsWithText(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onCarouselCardsWithTextLoaded(this, position, it)
                    }, {
                        // The tag set here decides which of the two carousel fetch methods a retry
                        // will call.
                        onCarouselCardsWithTextOneFailed(
                            this,
                            position,
                            query,
                            cacheKey,
                            it
                        )
                    })
            )
        }

    }

    /**
     * On success, onActionCarouselLoaded calls showActionCarousel. Failures are tagged
     * ACTION_CAROUSEL for retryRequest.
     */
    override fun fetchActionCarousel(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getActionCarousel(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onActionCarouselLoaded(this, position, it)
                    }, { onActionCarouselFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * Errors go to onScheduleCardFailed, which tags them DYNAMIC_SCHEDULE and keeps the position.
     * This is separate from fetchYourScheduleCard, which uses a callback and the
     * FETCH_SCHEDULE_CARD_API tag.
     */
    override fun fetchDynamicSchedule(
        query: String?,
        position: Int,
        cacheKey: String?
    ) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getDynamicSchedule(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onDynamicScheduleCardLoaded(this, position, it)
                    }, { onScheduleCardFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onContinueLoaded calls showContinue. Failures are tagged CONTINUE, which
     * retryRequest maps back to this method.
     */
    override fun fetchContinue(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getContinue(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onContinueLoaded(this, position, it)
                    }, { onContinueFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onCarouselEventsLoaded calls showCarouselEvents. A failure carries the
     * CAROUSEL_EVENTS tag.
     */
    override fun fetchCarouselEvents(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getCarouselEvents(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onCarouselEventsLoaded(this, position, it)
                    }, { onCarouselEventsFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onGamesLoaded calls showGames. Failures are tagged GAMES_LISTING, so a retry
     * re-enters here.
     */
    override fun fetchGamesListing(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getGamesListing(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onGamesLoaded(this, position, it)
                    }, { onGamesFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * The response is typed ShareCardBaseResponseModel and is shown through showSimpleShareCard,
     * not through either share-card method. Failures are tagged SIMPLE_CTA_HEADING.
     */
    override fun fetchSimpleCtaHeading(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getSimpleCtaHeading(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onSimpleShareCardLoaded(this, position, it)
                    }, { onSimpleCtaHeadingFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * Posts a selection rather than loading a card. There is no query check and no position to
     * mark, and the result only drives the view's submit progress and success.
     */
    override fun saveDeeplink(
        deeplinkModel: DeeplinkModel?,
        subCategoryModel: SubCategoryModel?,
        position: Int
    ) {
        // The arguments are the current access token, paramOne (null when deeplinkModel is null),
        // and the body built by buildSubCategoryParams from the sub-category model and the
        // position.
        compositeDisposable.add(
            dataManager.postDeeplink(
                dataManager.accessToken,
                deeplinkModel?.paramOne,
                buildSubCategoryParams(subCategoryModel, position)
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // No retry Bundle is built on this path. onSubmitFailed passes null extras to
                    // handleRetrofitError.
                    onSubmitSuccess(this, it)
                }, { onSubmitFailed(this, it) })
        )
    }

    /**
     * Banner responses are ContentCarouselBaseResponseModel and go through onContentCarouselLoaded
     * to showContentCarousel. Failures are tagged BANNER_CAROUSEL.
     */
    override fun fetchBannerCarousel(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getBannerCarousel(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onContentCarouselLoaded(this, position, it)
                    }, { onBannerCarouselFailed(this, position, query, cacheKey, it) })
            )
        }
    }

    /**
     * On success, onListingWithoutFilterLoaded calls showListingWithoutFilter. Failures are tagged
     * LISTING_WITHOUT_FILTER_SORT, which routes a retry back here.
     */
    override fun fetchListingWithoutFilter(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getListingWithoutFilter(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onListingWithoutFilterLoaded(this, position, it)
                    }, { onListingWithoutFilterFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * Loads the whole card list rather than a single position. It has no empty-query guard and no
     * cache key, and the query alone is enough for a retry.
     */
    override fun fetchHomeCards(query: String) {
        // Of the fetch methods, only this one calls showLoading. Both of its handlers call
        // hideLoading when the view is still attached.
        mvpView.showLoading()
        compositeDisposable.add(
            dataManager.getHomeCards(buildQueryParams(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onHomeCardsLoaded(this, it) }, { onHomeCardsFailed(this, query, it) })
        )
    }

    /**
     * Reports to a caller-supplied callback instead of to view methods, and never shows or hides
     * loading. The callback gets a response model either way; responseStatus tells them apart, 0
     * after success and 1 after failure.
     */
    override fun fetchYourScheduleCard(
        query: String,
        callback: (ItemYourScheduleCardResponseModel) -> Unit
    ) {
        compositeDisposable.add(
            dataManager.getYourScheduleCard(buildQueryParams(query))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ onYourScheduleCardLoaded(this, callback, it) }, {
                    // The failure handler stores this callback in scheduleCallback. A later retry
                    // can only answer the most recently failed schedule card.
                    onYourScheduleCardFailed(this, callback, query, it)
                })
        )
    }

    /**
     * Calls the same getCarouselCardsWithText endpoint as fetchCarouselCardsWithText. It differs
     * in its error tag, CAROUSEL_CARDS_WITH_TEXT_3, which makes a retry return to this method.
     */
    override fun fetchCarouselCardsWithTextThree(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getCarouselCardsWithText(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        // The Reloaded handler calls showCarouselCardsWithText, the same view
                        // method as the first variant.
                        onCarouselCardsWithTextReloaded(this, position, it)
                    }, {
                        onCarouselCardsWithTextThreeFailed(
                            this,
                            position,
                            query,
                            cacheKey,
                            it
                        )
                    })
            )
        }

    }

    /**
     * The response goes to onShareCardNewLoaded and then showShareCardNew. fetchShareAppNew, by
     * contrast, uses showShareCard. Failures are tagged SHARE.
     */
    override fun fetchShareCard(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getShareCard(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onShareCardNewLoaded(this, position, it)
                    }, { onShareFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onFeedbackLoaded calls showFeedback. Failures are tagged FEEDBACK_STAR for
     * retryRequest.
     */
    override fun fetchFeedbackStar(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getFeedbackStar(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onFeedbackLoaded(this, position, it)
                    }, { onFeedbackStarFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onEzCredLoaded calls showEzCred. Failures are tagged EZ_CREDIT, so a retry comes
     * back here.
     */
    override fun fetchEzCredit(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getEzCredit(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onEzCredLoaded(this, position, it)
                    }, { onEzCredFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onOnboardingLoaded calls showOnboarding. Failures use the ONBOARDING_PROGESS
     * tag, spelled as it stands in ApiType.
     */
    override fun fetchOnboardingProgress(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getOnboardingProgress(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onOnboardingLoaded(this, position, it)
                    }, { onOnboardingFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onTextListLoaded calls showTextList. Failures are tagged TEXT_LIST. For example,
     * a failed call with ("q", 3, "k") is retried as fetchTextList("q", 3, "k").
     */
    override fun fetchTextList(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getTextList(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ onTextListLoaded(this, position, it) }, {
                        onTextListFailed(this, position, query, cacheKey, it)
                    })
            )
        }

    }

    /**
     * Success shows the data through showCourseFeedback. Errors carry the FEEDBACK_CONTENT_RATING
     * tag, which retryRequest maps to this method, not to fetchFeedbackStar.
     */
    override fun fetchCourseFeedback(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getCourseFeedback(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onCourseFeedbackLoaded(this, position, it)
                    }, { onFeedbackContentRatingFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * The response is a CarouselFeaturedCardBaseResponseModel, shown by showCarouselFeaturedCard.
     * Failures are tagged COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.
     */
    override fun fetchCourseImageCarouselDescription(
        query: String?,
        position: Int,
        cacheKey: String?
    ) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getCourseImageCarouselDescription(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onCarouselFeaturedCardLoaded(this, position, it)
                    }, {
                        onCourseImageCarouselDescriptionFailed(
                            this,
                            position,
                            query,
                            cacheKey,
                            it
                        )
                    })
            )
        }

    }

    /**
     * On success, onPaymentCarouselLoaded calls showPaymentCarousel. Failures are tagged
     * PAYMENT_CAROUSEL_CARDS.
     */
    override fun fetchPaymentCarousel(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getPaymentCarousel(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onPaymentCarouselLoaded(this, position, it)
                    }, { onPaymentCarouselFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * Success calls showLiveClassesNew. Failures are tagged UPCOMING_LIVE_CLASSES, which
     * retryRequest routes back to this method rather than to fetchLiveClasses.
     */
    override fun fetchLiveClassesNew(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getLiveClassesNew(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onLiveClassesNewLoaded(this, position, it)
                    }, { onUpcomingLiveClassesFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * Reads DataManager's count on each call, with no caching in this presenter.
     */
    override fun getCount(): Int {
        return dataManager.count
    }

    /**
     * On success, onStatsCardLoaded calls showStatsCard. Failures are tagged STATS;
     * STATS_TILES_CARD belongs to fetchStatsTiles instead.
     */
    override fun fetchStats(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getStats(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onStatsCardLoaded(this, position, it)
                    }, { onStatsFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * The response is a KycVideoCardResposeModel, shown by showKycVideo. Failures are tagged
     * LISTING_VIDEOS.
     */
    override fun fetchListingVideos(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getListingVideos(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onKycVideoLoaded(this, position, it)
                    }, { onListingVideosFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * The response goes to onShareCardLoaded and then showShareCard. Failures carry the
     * SHARE_APP_NEW tag.
     */
    override fun fetchShareAppNew(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getShareAppNew(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onShareCardLoaded(this, position, it)
                    }, { onShareAppFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    // The base presenter's retry prompt answers through retryApiCall.
    override fun retryApiCall(bundle: Bundle?, tag: String?): Unit = retryRequest(bundle, tag)

    /**
     * Reverses what the Failed handlers did: apiType is the tag they passed to handleError, and
     * extras is their Bundle. Branches are checked in order and at most one runs. A tag with no
     * branch does nothing.
     */
    override fun retryRequest(extras: Bundle?, apiType: String?) {
        // Without a tag there is nothing to route on, so the extras are ignored.
        if (apiType == null)
            return
        // A null Bundle also ends the retry with no request.
        extras?.let {
            val query = extras.getString(QUERY)
            // Bundle.getInt returns 0 when the key is missing. The home and schedule Bundles hold
            // no POSITION, but their branches do not read it.
            val position = extras.getInt(POSITION)
            val cacheKey = extras.getString(CACHE_KEY)
            when {
                // The home Bundle holds only FETCH_HOME_QUERY, so QUERY and CACHE_KEY read as null
                // here and are not used.
                FETCH_HOME_CARDS_API == apiType -> {
                    // Falls back to "" when the key is missing. fetchHomeCards has no empty-query
                    // guard, so it still sends the request.
                    val homeQuery = extras.getString(FETCH_HOME_QUERY, "")
                    this.fetchHomeCards(homeQuery)
                }
                // Runs only if a schedule failure has already stored a callback. While
                // scheduleCallback is null, this retry does nothing.
                FETCH_SCHEDULE_CARD_API == apiType -> {
                    // orEmpty turns a missing QUERY into "", because fetchYourScheduleCard takes a
                    // non-null String.
                    scheduleCallback?.let { fetchYourScheduleCard(query.orEmpty(), it) }
                }
                // From here on, each branch passes the three saved values unchanged. Each tag
                // matches the one that the fetch method's own Failed handler uses.
                ApiType.TEXT_LIST.type == apiType -> {
                    this.fetchTextList(query, position, cacheKey)
                }
                ApiType.STAGGERED_TEXT.type == apiType -> {
                    this.fetchStaggeredText(query, position, cacheKey)
                }
                // The INFO_1 tag comes from onInfoFailed.
                ApiType.INFO_1.type == apiType -> {
                    fetchInfo(query, position, cacheKey)
                }
                ApiType.FEEDBACK_CONTENT_RATING.type == apiType -> {
                    fetchCourseFeedback(query, position, cacheKey)
                }
                ApiType.FEEDBACK_STAR.type == apiType -> {
                    fetchFeedbackStar(query, position, cacheKey)
                }
                // COURSE_LISTING_FILTER_SORT_1 is the tag that onCourseListingFailed sets.
                ApiType.COURSE_LISTING_FILTER_SORT_1.type == apiType -> {
                    fetchCourseListing(query, position, cacheKey)
                }
                ApiType.CONTINUE.type == apiType -> {
                    fetchContinue(query, position, cacheKey)
                }
                ApiType.FIXED.type == apiType -> {
                    fetchFixed(query, position, cacheKey)
                }
                ApiType.SHARE.type == apiType -> {
                    fetchShareCard(query, position, cacheKey)
                }
                ApiType.FOCUS_CONTENT.type == apiType -> {
                    fetchFocusContent(query, position, cacheKey)
                }
                ApiType.COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type == apiType -> {
                    fetchCourseImageCarouselDescription(query, position, cacheKey)
                }
                ApiType.LISTING_WITHOUT_FILTER_SORT.type == apiType -> {
                    fetchListingWithoutFilter(query, position, cacheKey)
                }
                // The _3 and _1 tags keep apart the two fetch methods that share the
                // carousel-cards-with-text endpoint.
                ApiType.CAROUSEL_CARDS_WITH_TEXT_3.type == apiType -> {
                    fetchCarouselCardsWithTextThree(query, position, cacheKey)
                }
                ApiType.CAROUSEL_CARDS_WITH_TEXT_1.type == apiType -> {
                    fetchCarouselCardsWithText(query, position, cacheKey)
                }
                ApiType.PAYMENT_CAROUSEL_CARDS.type == apiType -> {
                    fetchPaymentCarousel(query, position, cacheKey)
                }
                ApiType.EMPTY_RESOURCE.type == apiType -> {
                    fetchEmptyResource(query, position, cacheKey)
                }
                ApiType.STATS.type == apiType -> {
                    fetchStats(query, position, cacheKey)
                }
                ApiType.ACTION_CAROUSEL.type == apiType -> {
                    fetchActionCarousel(query, position, cacheKey)
                }
                ApiType.CAROUSEL_EVENTS.type == apiType -> {
                    fetchCarouselEvents(query, position, cacheKey)
                }
                // BANNER_CAROUSEL retries the banner fetch, even though its data is shown through
                // showContentCarousel.
                ApiType.BANNER_CAROUSEL.type == apiType -> {
                    fetchBannerCarousel(query, position, cacheKey)
                }
                ApiType.WEB_VIEW.type == apiType -> {
                    fetchWebView(query, position, cacheKey)
                }
                ApiType.EZ_CREDIT.type == apiType -> {
                    fetchEzCredit(query, position, cacheKey)
                }
                // The tag name is used exactly as declared in ApiType.
                ApiType.ONBOARDING_PROGESS.type == apiType -> {
                    fetchOnboardingProgress(query, position, cacheKey)
                }
                ApiType.SHARE_APP_NEW.type == apiType -> {
                    fetchShareAppNew(query, position, cacheKey)
                }
                ApiType.GAMES_LISTING.type == apiType -> {
                    fetchGamesListing(query, position, cacheKey)
                }
                ApiType.SIMPLE_CTA_HEADING.type == apiType -> {
                    fetchSimpleCtaHeading(query, position, cacheKey)
                }
                ApiType.LISTING_VIDEOS.type == apiType -> {
                    fetchListingVideos(query, position, cacheKey)
                }
                // COURSE_IMAGE_CAROUSEL_NEW leads to fetchCourseImageCarousel. The DESCRIPTION_TAG
                // branch above leads to the description variant.
                ApiType.COURSE_IMAGE_CAROUSEL_NEW.type == apiType -> {
                    fetchCourseImageCarousel(query, position, cacheKey)
                }
                ApiType.STATS_TILES_CARD.type == apiType -> {
                    fetchStatsTiles(query, position, cacheKey)
                }
                ApiType.LIVE.type == apiType -> {
                    fetchLiveClasses(query, position, cacheKey)
                }
                ApiType.PURCHASE_COURSE_DESIGN_CARD.type == apiType -> {
                    fetchPurchaseCourse(query, position, cacheKey)
                }
                // The upcoming-live tag maps to fetchLiveClassesNew, while LIVE maps to
                // fetchLiveClasses.
                ApiType.UPCOMING_LIVE_CLASSES.type == apiType -> {
                    fetchLiveClassesNew(query, position, cacheKey)
                }
                // DYNAMIC_SCHEDULE is the tag that onScheduleCardFailed sets.
                ApiType.DYNAMIC_SCHEDULE.type == apiType -> {
                    fetchDynamicSchedule(query, position, cacheKey)
                }
                // JW_INLINE_LIST is the tag that onJwInlineFailed sets, and it leads back to
                // fetchInlineVideo.
                ApiType.JW_INLINE_LIST.type == apiType -> {
                    fetchInlineVideo(query, position, cacheKey)
                }

            }
        }
    }

    /**
     * On success, onStatsTilesLoaded calls showStatsTiles. Failures are tagged STATS_TILES_CARD,
     * which retryRequest maps back here.
     */
    override fun fetchStatsTiles(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getStatsTiles(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onStatsTilesLoaded(this, position, it)
                    }, { onStatsTilesFailed(this, position, query, cacheKey, it) })
            )
        }
    }

    /**
     * Has no position and no view error. An empty query or cache key simply sends nothing, and its
     * handlers never build a retry Bundle.
     */
    override fun fetchSafetyNet(query: String?, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty()) {
            // nothing to request without a query and a cache key
        } else {
            compositeDisposable.add(
                dataManager.getSafetyNet(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onSafetyNetLoaded(this, it)
                    }, { onSafetyNetFailed(this, it) })
            )
        }
    }

    /**
     * Success calls showLiveClasses with a LiveClassesMainResponseModel. Failures are tagged LIVE.
     */
    override fun fetchLiveClasses(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getLiveClasses(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onLiveClassesLoaded(this, position, it)
                    }, { onLiveFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onInfoLoaded calls showInfo. Failures are tagged INFO_1, which routes a retry
     * back here.
     */
    override fun fetchInfo(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getInfo(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onInfoLoaded(this, position, it)
                    }, { onInfoFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onFocusContentLoaded calls showFocusContent. Failures are tagged FOCUS_CONTENT.
     */
    override fun fetchFocusContent(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getFocusContent(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onFocusContentLoaded(this, position, it)
                    }, { onFocusContentFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onInlineVideoLoaded calls showInlineVideo. Failures are tagged JW_INLINE_LIST.
     */
    override fun fetchInlineVideo(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getInlineVideo(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onInlineVideoLoaded(this, position, it)
                    }, { onJwInlineFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * On success, onCourseListingCardLoaded calls showCourseListingCard. Failures are tagged
     * COURSE_LISTING_FILTER_SORT_1.
     */
    override fun fetchCourseListing(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getCourseListing(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onCourseListingCardLoaded(this, position, it)
                    }, { onCourseListingFailed(this, position, query, cacheKey, it) })
            )
        }

    }

    /**
     * The response is a CarouselCardNewResponse, shown by showCarouselCardNew. Failures are tagged
     * COURSE_IMAGE_CAROUSEL_NEW.
     */
    override fun fetchCourseImageCarousel(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getCourseImageCarousel(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onCarouselCardNewLoaded(this, position, it)
                    }, {
                        onCourseImageCarouselNewFailed(
                            this,
                            position,
                            query,
                            cacheKey,
                            it
                        )
                    })
            )
        }

    }

    /**
     * apiType is not used to build the request; it is passed through only as the retry tag.
     * retryRequest has no branch that calls this method, so a retry runs whichever fetch method
     * matches the tag, if there is one.
     */
    override fun fetchDynamicCard(
        apiType: String?,
        query: String?,
        position: Int,
        cacheKey: String?
    ) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getDynamicCard(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        // Any dynamic card type is shown through the same showDynamicCardCommon
                        // view method.
                        onDynamicCardCommonLoaded(this, position, it)
                    }, { onDynamicCardFailed(this, position, query, cacheKey, apiType, it) })
            )
        }

    }

    /**
     * On success, onFixedLoaded calls showFixed. Failures are tagged FIXED for retryRequest.
     */
    override fun fetchFixed(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getFixed(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onFixedLoaded(this, position, it)
                    }, { onFixedFailed(this, position, query, cacheKey, it) })
            )
        }

    }


    /**
     * On success, onWebViewLoaded calls showWebView. Failures are tagged WEB_VIEW.
     */
    override fun fetchWebView(query: String?, position: Int, cacheKey: String?) {
        if (query.isNullOrEmpty() || cacheKey.isNullOrEmpty())
            mvpView.showError(position)
        else {
            compositeDisposable.add(
                dataManager.getWebView(buildQueryParams(query), cacheKey)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        onWebViewLoaded(this, position, it)
                    }, { onWebViewFailed(this, position, query, cacheKey, it) })
            )
        }

    }


    /**
     * Builds the request body. For a query q it gives {"query": q, "variables": {"token": <access
     * token>}}, plus "studentId" inside variables when isStudent() is true. The token is read
     * again on every call.
     */
    fun buildQueryParams(query: String?): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty(KEY_QUERY, query)
        // At this point the object has only the query property, because variables is added on the
        // next line.
        println(" --  11 query getting hit $jsonObject")
        // The auth object is nested under the variables key, not merged into the top level.
        jsonObject.add(KEY_VARIABLE, buildAuthParams())
        return jsonObject
    }

    /**
     * "token" is always added, even if the token value is null. Gson's addProperty stores a null
     * value as JsonNull.
     */
    fun buildAuthParams(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("token", dataManager.accessToken)
        // studentId is sent as a string made with toString, so a numeric id arrives in text form.
        if (isStudent()) {
            jsonObject.addProperty("studentId", dataManager.studentId.toString())
        }
        return jsonObject
    }

    /**
     * For a model with two sub-categories and position 1, the result is {"addCategory":…,
     * "addSubCategory":…, "editScreenName":…, "subCategoryList":[{"id":…, "parentId":…,
     * "isSelected":1}, {…, "isSelected":1}]}. A null model leaves the three top-level values null
     * and adds no list.
     */
    fun buildSubCategoryParams(
        subCategoryModel: SubCategoryModel?,
        position: Int
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("addCategory", subCategoryModel?.addCategory)
        jsonObject.addProperty("addSubCategory", subCategoryModel?.addSubCategory)
        jsonObject.addProperty("editScreenName", subCategoryModel?.editScreenName)
        val jsonArray = JsonArray()
        subCategoryModel?.subCategoryList?.forEach {
            val jsonObjectSub = JsonObject()
            jsonObjectSub.addProperty("id", it.id)
            jsonObjectSub.addProperty("parentId", it.parentId)
            // Every entry gets the same isSelected value, namely the position argument.
            jsonObjectSub.addProperty("isSelected", position)
            jsonArray.add(jsonObjectSub)
        }
        // An empty or missing list leaves out the subCategoryList key instead of sending an empty
        // array.
        if (jsonArray.size() > 0) {
            jsonObject.add("subCategoryList", jsonArray)
        }
        return jsonObject
    }


    /**
     * The handlers here are private and take the presenter as their first parameter. Being in the
     * companion gives them access to private members such as scheduleCallback.
     */
    companion object {
        // keys of the retry bundle and of the request body
        private const val QUERY = "QUERY"
        private const val CACHE_KEY = "CACHE_KEY"
        private const val POSITION = "POSITION"
        private const val FETCH_HOME_QUERY = "FETCH_HOME_QUERY"
        /**
         * These two tags are not ApiType values. They are used only by the home-card and
         * schedule-card handlers and are matched first in retryRequest.
         */
        private const val FETCH_HOME_CARDS_API = "FETCH_HOME_CARDS_API"
        private const val FETCH_SCHEDULE_CARD_API = "FETCH_SCHEDULE_CARD_API"
        /**
         * "query" and "variables" are the JSON key names that buildQueryParams writes into every
         * request body.
         */
        private const val KEY_QUERY = "query"
        private const val KEY_VARIABLE = "variables"

        /**
         * Sets the pattern most Loaded handlers follow. If the view has detached, the result is
         * dropped. Otherwise loading is hidden, and a null data field marks the position as
         * failed. A non-null data field is shown along with both the requested position and the
         * response's newPosition.
         */
        private fun onListingWithoutFilterLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            listingWithoutFilterBaseResponseModel: ListingWithoutFilterBaseResponseModel
        ) {
            // Returning here avoids touching a view that is no longer attached while the request
            // was in flight.
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            // A successful request with no data is treated like a failure for display purposes,
            // but no retry Bundle is built.
            if (listingWithoutFilterBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showListingWithoutFilter(
                    listingWithoutFilterBaseResponseModel.data!!, position,
                    listingWithoutFilterBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Sets the pattern most Failed handlers follow. The position is marked failed, then, if
         * the view is still attached, loading is hidden and the request's inputs are saved for
         * handleError and a later retry.
         */
        private fun onListingWithoutFilterFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            // The Bundle keys are exactly the ones retryRequest reads. Renaming one on either side
            // breaks the retry silently.
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            // The safe cast passes null for any error that is not a RetrofitException, so
            // handleError still gets the Bundle and the tag.
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                LISTING_WITHOUT_FILTER_SORT.type
            )
        }

        /**
         * Passes LiveClassesNewResponseModel data to showLiveClassesNew, following the common
         * Loaded pattern.
         */
        private fun onLiveClassesNewLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: LiveClassesNewResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showLiveClassesNew(
                    response.data!!, position,
                    response.newPosition
                )
            }
        }

        /**
         * The handler name and its tag, UPCOMING_LIVE_CLASSES, differ from the fetch name.
         * retryRequest matches on the tag.
         */
        private fun onUpcomingLiveClassesFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                UPCOMING_LIVE_CLASSES.type
            )
        }

        /**
         * Serves fetchLiveClasses. Data goes to showLiveClasses together with newPosition.
         */
        private fun onLiveClassesLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: LiveClassesMainResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showLiveClasses(
                    response.data!!, position,
                    response.newPosition
                )
            }
        }

        /**
         * Tags the error LIVE, so a retry re-runs fetchLiveClasses with the saved values.
         */
        private fun onLiveFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(throwable as? RetrofitException, bundle, LIVE.type)
        }

        /**
         * Used by fetchShareAppNew, even though a similarly named onShareCardNewLoaded exists.
         * This handler calls showShareCard.
         */
        private fun onShareCardLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: ShareCardBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showShareCard(
                    response.data!!, position,
                    response.newPosition
                )
            }
        }

        /**
         * Saves fetchShareAppNew's inputs under the SHARE_APP_NEW tag.
         */
        private fun onShareAppFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                SHARE_APP_NEW.type
            )
        }

        /**
         * Does not check isViewAttached and ignores the response body. Any successful post hides
         * the submit progress and shows success.
         */
        private fun onSubmitSuccess(
            presenter: WelleNiaPresenter<*>,
            model: BaseResponseModel
        ) {
            presenter.mvpView.hideSubmitProgress()
            presenter.mvpView.showSubmitSuccess()
        }

        /**
         * Serves fetchCourseImageCarousel. Non-null data goes to showCarouselCardNew.
         */
        private fun onCarouselCardNewLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: CarouselCardNewResponse
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showCarouselCardNew(
                    response.data!!, position,
                    response.newPosition
                )
            }
        }

        /**
         * Hides the submit progress before reporting, and goes to handleRetrofitError instead of
         * handleError. With null extras and no tag, there is nothing for retryRequest to replay.
         */
        private fun onSubmitFailed(
            presenter: WelleNiaPresenter<*>,
            throwable: Throwable
        ) {
            presenter.mvpView.hideSubmitProgress()
            presenter.handleRetrofitError(throwable as? RetrofitException, null)
        }


        /**
         * Tags fetchCourseImageCarousel's failure COURSE_IMAGE_CAROUSEL_NEW.
         */
        private fun onCourseImageCarouselNewFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                COURSE_IMAGE_CAROUSEL_NEW.type
            )
        }

        /**
         * Non-null action carousel data goes to showActionCarousel along with both positions.
         */
        private fun onActionCarouselLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            actionCarouselBaseResponseModel: ActionCarouselBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (actionCarouselBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showActionCarousel(
                    actionCarouselBaseResponseModel.data!!, position,
                    actionCarouselBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Non-null payment carousel data goes to showPaymentCarousel.
         */
        private fun onPaymentCarouselLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            paymentCarouselBaseResponseModel: PaymentCarouselBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (paymentCarouselBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showPaymentCarousel(
                    paymentCarouselBaseResponseModel.data!!, position,
                    paymentCarouselBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Saves the inputs under ACTION_CAROUSEL so that retryRequest calls fetchActionCarousel.
         */
        private fun onActionCarouselFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                ACTION_CAROUSEL.type
            )
        }

        /**
         * Saves the inputs under PAYMENT_CAROUSEL_CARDS so that retryRequest calls
         * fetchPaymentCarousel.
         */
        private fun onPaymentCarouselFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                PAYMENT_CAROUSEL_CARDS.type
            )
        }

        /**
         * Used by fetchBannerCarousel. The banner response is displayed through
         * showContentCarousel.
         */
        private fun onContentCarouselLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            contentCarouselBaseResponseModel: ContentCarouselBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (contentCarouselBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showContentCarousel(
                    contentCarouselBaseResponseModel.data!!, position,
                    contentCarouselBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Onboarding data goes to showOnboarding, following the common Loaded pattern.
         */
        private fun onOnboardingLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: OnboardingProcessModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showOnboarding(
                    response.data!!, position,
                    response.newPosition
                )
            }
        }

        /**
         * The tag stays BANNER_CAROUSEL even though success goes through the content carousel
         * handler, so the retry returns to fetchBannerCarousel.
         */
        private fun onBannerCarouselFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                BANNER_CAROUSEL.type
            )
        }

        /**
         * Saves fetchOnboardingProgress's inputs under ONBOARDING_PROGESS.
         */
        private fun onOnboardingFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                ONBOARDING_PROGESS.type
            )
        }

        /**
         * Does no null check. A response missing data or withAuth passes null cards to
         * showHomeCards, which must handle it.
         */
        private fun onHomeCardsLoaded(
            presenter: WelleNiaPresenter<*>,
            fetchCardsResponseModel: FetchCardsResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            // Hides the loading started by fetchHomeCards before handing over the cards.
            presenter.mvpView.showHomeCards(fetchCardsResponseModel.data?.withAuth?.cards)
        }

        /**
         * Passes purchase-course data to showPurchaseCourse, following the common Loaded pattern.
         */
        private fun onPurchaseCourseLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: PurchaseCourseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showPurchaseCourse(
                    response.data!!, position,
                    response.newPosition
                )
            }
        }

        /**
         * Unlike the position handlers, it does not call showError. It hides loading and saves
         * only the query.
         */
        private fun onHomeCardsFailed(
            presenter: WelleNiaPresenter<*>,
            query: String,
            throwable: Throwable
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            // Stored under FETCH_HOME_QUERY, which is the one key the FETCH_HOME_CARDS_API branch
            // of retryRequest reads.
            bundle.putString(FETCH_HOME_QUERY, query)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                FETCH_HOME_CARDS_API
            )
        }

        /**
         * Tags the error PURCHASE_COURSE_DESIGN_CARD for a retry of fetchPurchaseCourse.
         */
        private fun onPurchaseCourseFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                PURCHASE_COURSE_DESIGN_CARD.type
            )
        }

        /**
         * Serves fetchCarouselCardsWithText and shows data through showCarouselCardsWithText.
         */
        private fun onCarouselCardsWithTextLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            carouselCardsWithTextBaseResponseModel: CarouselCardsWithTextBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (carouselCardsWithTextBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showCarouselCardsWithText(
                    carouselCardsWithTextBaseResponseModel.data!!, position,
                    carouselCardsWithTextBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Hides loading even though fetchSafetyNet never shows it. Nothing is shown on the view
         * itself.
         */
        private fun onSafetyNetLoaded(
            presenter: WelleNiaPresenter<*>,
            response: SafetyNetBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            // A null data field leaves both the stored response and the helper setup unchanged.
            response.data?.let {
                // The response is kept on the application instance, so code outside this presenter
                // can read it later.
                ValmeraApplication.getInstance().safetyNetResponse = it
                // Null apiKey or nonce values are replaced with empty strings before being handed
                // to the helper.
                SafetyNetHelper.setup(
                    dataManager = presenter.dataManager,
                    apiKey = it.apiKey ?: "",
                    nonce = it.nonce ?: ""
                )
            }
        }

        /**
         * Tags the error CAROUSEL_CARDS_WITH_TEXT_1, so a retry calls fetchCarouselCardsWithText
         * and not the Three variant.
         */
        private fun onCarouselCardsWithTextOneFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                CAROUSEL_CARDS_WITH_TEXT_1.type
            )
        }

        /**
         * Both branches end the same way. A failed safety-net load changes neither the view nor
         * the stored response.
         */
        private fun onSafetyNetFailed(
            presenter: WelleNiaPresenter<*>,
            throwable: Throwable
        ) {
            if (!presenter.isViewAttached) {
                return
            }
        }

        /**
         * Serves fetchCarouselCardsWithTextThree and shows data through showCarouselCardsWithText,
         * just like the first variant.
         */
        private fun onCarouselCardsWithTextReloaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            carouselCardsWithTextBaseResponseModel: CarouselCardsWithTextBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (carouselCardsWithTextBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showCarouselCardsWithText(
                    carouselCardsWithTextBaseResponseModel.data!!, position,
                    carouselCardsWithTextBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Used by fetchShareCard. Non-null data goes to showShareCardNew.
         */
        private fun onShareCardNewLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            shareCardBaseResponseModel: ShareCardBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (shareCardBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showShareCardNew(
                    shareCardBaseResponseModel.data!!, position,
                    shareCardBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Tags the error CAROUSEL_CARDS_WITH_TEXT_3, so a retry returns to
         * fetchCarouselCardsWithTextThree.
         */
        private fun onCarouselCardsWithTextThreeFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                CAROUSEL_CARDS_WITH_TEXT_3.type
            )
        }

        /**
         * Saves fetchShareCard's inputs under the SHARE tag.
         */
        private fun onShareFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                SHARE.type
            )
        }

        /**
         * Passes carousel event data to showCarouselEvents.
         */
        private fun onCarouselEventsLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            carouseleventsBaseResponseModel: CarouselEventsBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (carouseleventsBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showCarouselEvents(
                    carouseleventsBaseResponseModel.data!!, position,
                    carouseleventsBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Passes staggered text data to showStaggeredText, following the common Loaded pattern.
         */
        private fun onStaggeredTextLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            staggeredTextBaseResponseModel: StaggeredTextBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (staggeredTextBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showStaggeredText(
                    staggeredTextBaseResponseModel.data!!, position,
                    staggeredTextBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Saves the inputs under CAROUSEL_EVENTS so that retryRequest calls fetchCarouselEvents.
         */
        private fun onCarouselEventsFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                CAROUSEL_EVENTS.type
            )
        }

        /**
         * Saves the inputs under STAGGERED_TEXT so that retryRequest calls fetchStaggeredText.
         */
        private fun onStaggeredTextFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                STAGGERED_TEXT.type
            )
        }

        /**
         * Passes continue-card data to showContinue together with newPosition.
         */
        private fun onContinueLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            continueBaseResponseModel: ContinueBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (continueBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showContinue(
                    continueBaseResponseModel.data!!, position,
                    continueBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Serves fetchStats and shows data through showStatsCard.
         */
        private fun onStatsCardLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            statsCardBaseResponseModel: StatsCardBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (statsCardBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showStatsCard(
                    statsCardBaseResponseModel.data!!, position,
                    statsCardBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Saves the inputs under CONTINUE for a retry of fetchContinue.
         */
        private fun onContinueFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                CONTINUE.type
            )
        }

        /**
         * Saves the inputs under STATS for a retry of fetchStats.
         */
        private fun onStatsFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                STATS.type
            )
        }

        /**
         * Serves fetchCourseFeedback. Data goes to showCourseFeedback, not to showFeedback.
         */
        private fun onCourseFeedbackLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            feedbackBaseResponseModel: CourseFeedbackBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (feedbackBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showCourseFeedback(
                    feedbackBaseResponseModel.data!!,
                    position,
                    feedbackBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Serves fetchStatsTiles and shows data through showStatsTiles.
         */
        private fun onStatsTilesLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: StatsTilesResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showStatsTiles(
                    response.data!!, position,
                    response.newPosition
                )
            }
        }

        /**
         * The FEEDBACK_CONTENT_RATING tag routes a retry to fetchCourseFeedback.
         */
        private fun onFeedbackContentRatingFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                FEEDBACK_CONTENT_RATING.type
            )
        }

        /**
         * Saves the inputs under STATS_TILES_CARD for a retry of fetchStatsTiles.
         */
        private fun onStatsTilesFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                STATS_TILES_CARD.type
            )
        }

        /**
         * Used by fetchCourseImageCarouselDescription. Data goes to showCarouselFeaturedCard.
         */
        private fun onCarouselFeaturedCardLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            carouselFeaturedCardBaseResponseModel: CarouselFeaturedCardBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (carouselFeaturedCardBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showCarouselFeaturedCard(
                    carouselFeaturedCardBaseResponseModel.data!!, position,
                    carouselFeaturedCardBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Passes text list data to showTextList.
         */
        private fun onTextListLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            textListBaseResponseModel: TextListBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (textListBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showTextList(
                    textListBaseResponseModel.data!!, position,
                    textListBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Tags the error COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG, so a retry calls
         * fetchCourseImageCarouselDescription.
         */
        private fun onCourseImageCarouselDescriptionFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type
            )
        }

        /**
         * Saves the inputs under TEXT_LIST for a retry of fetchTextList.
         */
        private fun onTextListFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                TEXT_LIST.type
            )
        }

        /**
         * Passes course listing data to showCourseListingCard.
         */
        private fun onCourseListingCardLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            courseListingCardBaseResponseModel: CourseListingCardBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (courseListingCardBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showCourseListingCard(
                    courseListingCardBaseResponseModel.data!!, position,
                    courseListingCardBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Passes web view data to showWebView.
         */
        private fun onWebViewLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            webViewBaseResponseModel: WebViewBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (webViewBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showWebView(
                    webViewBaseResponseModel.data!!, position,
                    webViewBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Tags the error COURSE_LISTING_FILTER_SORT_1 for a retry of fetchCourseListing.
         */
        private fun onCourseListingFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                COURSE_LISTING_FILTER_SORT_1.type
            )
        }

        /**
         * Saves the inputs under WEB_VIEW for a retry of fetchWebView.
         */
        private fun onWebViewFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                WEB_VIEW.type
            )
        }

        /**
         * Shared by every call to fetchDynamicCard, whatever its apiType. A null data field marks
         * the position as failed.
         */
        private fun onDynamicCardCommonLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: DynamicCardCommonResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showDynamicCardCommon(response.data!!, position, response.newPosition)
            }
        }

        /**
         * No loading is hidden and no view method is called. The callback alone receives the
         * model, marked with responseStatus 0.
         */
        private fun onYourScheduleCardLoaded(
            presenter: WelleNiaPresenter<*>,
            callback: (ItemYourScheduleCardResponseModel) -> Unit,
            itemYourScheduleCardResponseModel: ItemYourScheduleCardResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            // Sets the status on the received model before it is handed over. The failure path
            // uses 1.
            itemYourScheduleCardResponseModel.responseStatus = 0
            callback(itemYourScheduleCardResponseModel)
        }

        /**
         * The only Failed handler whose tag comes from the caller. The apiType passed into
         * fetchDynamicCard decides which branch of retryRequest, if any, runs.
         */
        private fun onDynamicCardFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            apiType: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            // A null apiType here reaches retryRequest as a null tag, where the retry stops at
            // once.
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                apiType
            )
        }

        /**
         * The callback is answered even on failure, with a new, empty model. Its responseStatus of
         * 1 lets the card know there is no data.
         */
        private fun onYourScheduleCardFailed(
            presenter: WelleNiaPresenter<*>,
            callback: (ItemYourScheduleCardResponseModel) -> Unit,
            query: String,
            throwable: Throwable
        ) {
            if (!presenter.isViewAttached)
                return
            // The failure model is built fresh, so it has only the default field values apart from
            // responseStatus.
            callback(ItemYourScheduleCardResponseModel().apply {
                responseStatus = 1
            })
            // The retry fetches the schedule card again with this query and callback.
            presenter.scheduleCallback = callback
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                FETCH_SCHEDULE_CARD_API
            )
        }

        /**
         * Passes empty-resource data to showEmptyResource.
         */
        private fun onEmptyResourceLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            emptyResourceBaseResponseModel: EmptyResourceBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (emptyResourceBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showEmptyResource(
                    emptyResourceBaseResponseModel.data!!, position,
                    emptyResourceBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Serves fetchDynamicSchedule. Data goes to showDynamicSchedule.
         */
        private fun onDynamicScheduleCardLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: DynamicScheduleCardResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showDynamicSchedule(
                    response.data!!, position,
                    response.newPosition
                )
            }
        }

        /**
         * Saves the inputs under EMPTY_RESOURCE for a retry of fetchEmptyResource.
         */
        private fun onEmptyResourceFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                EMPTY_RESOURCE.type
            )
        }

        /**
         * Serves fetchDynamicSchedule's errors. Unlike onYourScheduleCardFailed, it marks a
         * position as failed and saves the cache key, and it does not touch scheduleCallback.
         */
        private fun onScheduleCardFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            // The tag here is DYNAMIC_SCHEDULE.type.
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                DYNAMIC_SCHEDULE.type
            )
        }

        /**
         * Passes credit card data to showEzCred.
         */
        private fun onEzCredLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            ezCreditBaseResponseModel: EzCredCardResposeModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (ezCreditBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showEzCred(
                    ezCreditBaseResponseModel.data!!, position,
                    ezCreditBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Saves the inputs under EZ_CREDIT for a retry of fetchEzCredit.
         */
        private fun onEzCredFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                EZ_CREDIT.type
            )
        }

        /**
         * Serves fetchFeedbackStar. Data goes to showFeedback.
         */
        private fun onFeedbackLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            feedbackBaseResponseModel: FeedbackBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (feedbackBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showFeedback(
                    feedbackBaseResponseModel.data!!, position,
                    feedbackBaseResponseModel.newPosition
                )
            }
        }

        /**
         * The FEEDBACK_STAR tag routes a retry to fetchFeedbackStar.
         */
        private fun onFeedbackStarFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                FEEDBACK_STAR.type
            )
        }

        /**
         * Passes fixed-card data to showFixed.
         */
        private fun onFixedLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            fixedBaseResponseModel: FixedBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (fixedBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showFixed(
                    fixedBaseResponseModel.data!!,
                    position,
                    fixedBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Saves the inputs under FIXED for a retry of fetchFixed.
         */
        private fun onFixedFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                FIXED.type
            )
        }

        /**
         * Passes focus content data to showFocusContent.
         */
        private fun onFocusContentLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            focusContentBaseResponseModel: FocusContentBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (focusContentBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showFocusContent(
                    focusContentBaseResponseModel.data!!,
                    position,
                    focusContentBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Saves the inputs under FOCUS_CONTENT for a retry of fetchFocusContent.
         */
        private fun onFocusContentFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                ApiConstants.ApiType.FOCUS_CONTENT.type
            )
        }

        /**
         * Passes games listing data to showGames.
         */
        private fun onGamesLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: GamesCardResposeModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showGames(
                    response.data!!,
                    position,
                    response.newPosition
                )
            }
        }

        /**
         * Saves the inputs under GAMES_LISTING for a retry of fetchGamesListing.
         */
        private fun onGamesFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                ApiConstants.ApiType.GAMES_LISTING.type
            )
        }

        /**
         * Passes info data to showInfo.
         */
        private fun onInfoLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            infoBaseResponseModel: InfoBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (infoBaseResponseModel.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showInfo(
                    infoBaseResponseModel.data!!,
                    position,
                    infoBaseResponseModel.newPosition
                )
            }
        }

        /**
         * Saves the inputs under INFO_1 for a retry of fetchInfo.
         */
        private fun onInfoFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                ApiConstants.ApiType.INFO_1.type
            )
        }

        /**
         * Serves fetchInlineVideo. Data goes to showInlineVideo.
         */
        private fun onInlineVideoLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: InlineVideoResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showInlineVideo(
                    response.data!!,
                    position,
                    response.newPosition
                )
            }
        }

        /**
         * The JW_INLINE_LIST tag routes a retry to fetchInlineVideo.
         */
        private fun onJwInlineFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                ApiConstants.ApiType.JW_INLINE_LIST.type
            )
        }

        /**
         * Serves fetchSimpleCtaHeading. It receives a share-card model but shows it through
         * showSimpleShareCard.
         */
        private fun onSimpleShareCardLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: ShareCardBaseResponseModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showSimpleShareCard(
                    response.data!!,
                    position,
                    response.newPosition
                )
            }
        }

        /**
         * Saves the inputs under SIMPLE_CTA_HEADING for a retry of fetchSimpleCtaHeading.
         */
        private fun onSimpleCtaHeadingFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                ApiConstants.ApiType.SIMPLE_CTA_HEADING.type
            )
        }

        /**
         * Serves fetchListingVideos. Data goes to showKycVideo.
         */
        private fun onKycVideoLoaded(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            response: KycVideoCardResposeModel
        ) {
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            if (response.data == null)
                presenter.mvpView.showError(position)
            else {
                presenter.mvpView.showKycVideo(
                    response.data!!,
                    position,
                    response.newPosition
                )
            }
        }

        /**
         * The LISTING_VIDEOS tag routes a retry to fetchListingVideos with the same query,
         * position and cache key.
         */
        private fun onListingVideosFailed(
            presenter: WelleNiaPresenter<*>,
            position: Int,
            query: String?,
            cacheKey: String?,
            throwable: Throwable
        ) {
            presenter.mvpView.showError(position)
            if (!presenter.isViewAttached)
                return
            presenter.mvpView.hideLoading()
            val bundle = Bundle()
            bundle.putString(QUERY, query)
            bundle.putString(CACHE_KEY, cacheKey)
            bundle.putInt(POSITION, position)
            presenter.handleError(
                throwable as? RetrofitException,
                bundle,
                ApiConstants.ApiType.LISTING_VIDEOS.type
            )
        }
    }
}
