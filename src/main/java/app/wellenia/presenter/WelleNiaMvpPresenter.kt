/*
 * The calls a page of server-driven cards makes on its presenter. fetchHomeCards loads the card
 * list. Each card then has its own fetch, which takes the card's query, its position in the list
 * and a cache key. fetchDynamicCard also takes the card's API type. The WelleNiaView answers a
 * card fetch with a show call, or with showError, for that same position. retryRequest repeats a
 * failed fetch from the values kept in its extras.
 */
package app.wellenia.presenter

import android.os.Bundle
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.courseIn.SubCategoryModel
import co.valmera.app.data.model.wellenia.revampModels.ItemYourScheduleCardResponseModel
import co.valmera.app.ui.base.MvpPresenter

/**
 * Loads a page of server cards: the card list, then each card by its own fetch at its position.
 */
interface WelleNiaMvpPresenter<V : WelleNiaView> : MvpPresenter<V> {
    fun fetchHomeCards(query: String)
    /**
     * This fetch answers through the callback instead of a WelleNiaView show call.
     */
    fun fetchYourScheduleCard(query: String, callback: (ItemYourScheduleCardResponseModel) -> Unit)
    /**
     * Unlike the card fetches, this one takes no position.
     */
    fun fetchSafetyNet(query: String?, cacheKey: String?)
    /**
     * Stores a deeplink or subcategory against the card position given.
     */
    fun saveDeeplink(deeplinkModel: DeeplinkModel?, subCategoryModel: SubCategoryModel?, position: Int)
    /**
     * The count the presenter reports. Its meaning depends on the implementation.
     */
    fun getCount(): Int

    /** Runs again the fetch that failed under apiType, with the query, cache key and position in extras. */
    fun retryRequest(extras: Bundle?, apiType: String?)
    /**
     * apiType selects the kind of dynamic card. The view's showDynamicCardCommon receives the
     * result.
     */
    fun fetchDynamicCard(apiType: String?, query: String?, position: Int, cacheKey: String?)
    /**
     * The card fetches below all share this shape: the query, the card's position in the list and
     * an optional cache key.
     */
    fun fetchStaggeredText(query: String?, position: Int, cacheKey: String?)
    fun fetchPurchaseCourse(query: String?, position: Int, cacheKey: String?)
    fun fetchEmptyResource(query: String?, position: Int, cacheKey: String?)
    fun fetchCarouselCardsWithText(query: String?, position: Int, cacheKey: String?)
    fun fetchActionCarousel(query: String?, position: Int, cacheKey: String?)
    fun fetchDynamicSchedule(query: String?, position: Int, cacheKey: String?)
    fun fetchContinue(query: String?, position: Int, cacheKey: String?)
    fun fetchCarouselEvents(query: String?, position: Int, cacheKey: String?)
    fun fetchGamesListing(query: String?, position: Int, cacheKey: String?)
    fun fetchSimpleCtaHeading(query: String?, position: Int, cacheKey: String?)
    fun fetchBannerCarousel(query: String?, position: Int, cacheKey: String?)
    fun fetchListingWithoutFilter(query: String?, position: Int, cacheKey: String?)
    fun fetchCarouselCardsWithTextThree(query: String?, position: Int, cacheKey: String?)
    fun fetchShareCard(query: String?, position: Int, cacheKey: String?)
    fun fetchFeedbackStar(query: String?, position: Int, cacheKey: String?)
    fun fetchEzCredit(query: String?, position: Int, cacheKey: String?)
    fun fetchOnboardingProgress(query: String?, position: Int, cacheKey: String?)
    fun fetchTextList(query: String?, position: Int, cacheKey: String?)
    fun fetchCourseFeedback(query: String?, position: Int, cacheKey: String?)
    fun fetchCourseImageCarouselDescription(query: String?, position: Int, cacheKey: String?)
    fun fetchPaymentCarousel(query: String?, position: Int, cacheKey: String?)
    fun fetchLiveClassesNew(query: String?, position: Int, cacheKey: String?)
    fun fetchStats(query: String?, position: Int, cacheKey: String?)
    fun fetchListingVideos(query: String?, position: Int, cacheKey: String?)
    fun fetchShareAppNew(query: String?, position: Int, cacheKey: String?)
    fun fetchStatsTiles(query: String?, position: Int, cacheKey: String?)
    fun fetchLiveClasses(query: String?, position: Int, cacheKey: String?)
    fun fetchInfo(query: String?, position: Int, cacheKey: String?)
    fun fetchFocusContent(query: String?, position: Int, cacheKey: String?)
    fun fetchInlineVideo(query: String?, position: Int, cacheKey: String?)
    fun fetchCourseListing(query: String?, position: Int, cacheKey: String?)
    fun fetchCourseImageCarousel(query: String?, position: Int, cacheKey: String?)
    fun fetchFixed(query: String?, position: Int, cacheKey: String?)
    fun fetchWebView(query: String?, position: Int, cacheKey: String?)
}
