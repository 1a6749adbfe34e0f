/*
 * Builds a home tab from server cards. setUp asks the presenter for the card list of the query in
 * the fragment arguments. showHomeCards then adds one loading row per card, at the card's index in
 * the list, and starts a fetch chosen by the card's type. The presenter answers through a show
 * callback that carries the same position, and that row's text becomes the card's title or
 * heading, or the error text. Rows are found by child index, so row order must match card
 * positions. A card with a subCategory becomes tappable and saves its deeplink and selection
 * through the presenter.
 */
package co.valmera.app.ui.common.dynamiccards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.wellenia.presenter.WelleNiaMvpPresenter
import app.wellenia.presenter.WelleNiaView
import co.valmera.app.data.model.wellenia.CardModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicMyScheduleCardDataModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.utils.ApiConstants.ApiType.*
import co.valmera.yasir.R
import javax.inject.Inject

/**
 * A home tab built from server cards: the tab's query gives the card list, one row per card in
 * order; each card is then filled by the fetch of its type and shows its title or heading, or the
 * error state. Tapping a card that carries a selection saves it.
 */
class DynamicCardsFragment : BaseFragment(), WelleNiaView {

    /**
     * Injected inside setUp, so nothing may touch it before setUp runs.
     */
    @Inject
    lateinit var presenter: WelleNiaMvpPresenter<WelleNiaView>

    /** The plan the home's tabs came with, shown above the cards. */
    var subscription: FixedModel? = null

    /**
     * Holds one row per card; a card's position is its child index here.
     */
    private lateinit var cardList: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_dynamic_cards, container, false)

    /**
     * Injection comes first because the presenter is used right after. Attaching comes before
     * fetching, so results have a view to reach. The subscription row appears only when a title is
     * present. A missing query argument sends an empty query.
     */
    override fun setUp(view: View) {
        getFragmentComponent().inject(this)
        presenter.onAttach(this)
        cardList = view.findViewById(R.id.cardList)
        subscription?.title?.let {
            view.findViewById<TextView>(R.id.subscription).apply { text = it; visibility = View.VISIBLE }
        }
        presenter.fetchHomeCards(requireArguments().getString(ARG_QUERY).orEmpty())
    }

    /**
     * Detaches before the view goes away, so late results do not reach a destroyed card list.
     */
    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * Old rows are cleared first, so positions restart at 0. Each row is added before its fetch
     * starts, so the row at that index exists when the result returns. For example, three cards
     * give rows 0, 1 and 2 and three fetches with those positions. A null list leaves the tab
     * empty.
     */
    override fun showHomeCards(cards: ArrayList<CardResponseModel>?) {
        cardList.removeAllViews()
        cards?.forEachIndexed { position, card ->
            cardList.addView(TextView(requireContext()).apply { setPadding(32, 24, 32, 24); setText(R.string.loading) })
            load(card, position)
        }
    }

    /**
     * Common cards all share one fetch that takes the type. Other cards pick a presenter method by
     * matching their type against the ApiType values. Each fetch passes the position and cache
     * key, so the reply updates the right row. An unknown type shows the error text at once.
     */
    private fun load(card: CardResponseModel, position: Int) {
        val query = card.query
        val key = card.cacheKey
        // Returning this Unit call skips the when below for common cards.
        if (card.common) return presenter.fetchDynamicCard(card.type, query, position, key)
        when (card.type) {
            STAGGERED_TEXT.type -> presenter.fetchStaggeredText(query, position, key)
            PURCHASE_COURSE_DESIGN_CARD.type -> presenter.fetchPurchaseCourse(query, position, key)
            EMPTY_RESOURCE.type -> presenter.fetchEmptyResource(query, position, key)
            CAROUSEL_CARDS_WITH_TEXT_1.type -> presenter.fetchCarouselCardsWithText(query, position, key)
            CAROUSEL_CARDS_WITH_TEXT_3.type -> presenter.fetchCarouselCardsWithTextThree(query, position, key)
            ACTION_CAROUSEL.type -> presenter.fetchActionCarousel(query, position, key)
            DYNAMIC_SCHEDULE.type -> presenter.fetchDynamicSchedule(query, position, key)
            CONTINUE.type -> presenter.fetchContinue(query, position, key)
            CAROUSEL_EVENTS.type -> presenter.fetchCarouselEvents(query, position, key)
            GAMES_LISTING.type -> presenter.fetchGamesListing(query, position, key)
            SIMPLE_CTA_HEADING.type -> presenter.fetchSimpleCtaHeading(query, position, key)
            BANNER_CAROUSEL.type -> presenter.fetchBannerCarousel(query, position, key)
            LISTING_WITHOUT_FILTER_SORT.type -> presenter.fetchListingWithoutFilter(query, position, key)
            SHARE.type -> presenter.fetchShareCard(query, position, key)
            FEEDBACK_STAR.type -> presenter.fetchFeedbackStar(query, position, key)
            EZ_CREDIT.type -> presenter.fetchEzCredit(query, position, key)
            ONBOARDING_PROGESS.type -> presenter.fetchOnboardingProgress(query, position, key)
            TEXT_LIST.type -> presenter.fetchTextList(query, position, key)
            FEEDBACK_CONTENT_RATING.type -> presenter.fetchCourseFeedback(query, position, key)
            COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG.type -> presenter.fetchCourseImageCarouselDescription(query, position, key)
            PAYMENT_CAROUSEL_CARDS.type -> presenter.fetchPaymentCarousel(query, position, key)
            UPCOMING_LIVE_CLASSES.type -> presenter.fetchLiveClassesNew(query, position, key)
            STATS.type -> presenter.fetchStats(query, position, key)
            LISTING_VIDEOS.type -> presenter.fetchListingVideos(query, position, key)
            SHARE_APP_NEW.type -> presenter.fetchShareAppNew(query, position, key)
            STATS_TILES_CARD.type -> presenter.fetchStatsTiles(query, position, key)
            LIVE.type -> presenter.fetchLiveClasses(query, position, key)
            INFO_1.type -> presenter.fetchInfo(query, position, key)
            FOCUS_CONTENT.type -> presenter.fetchFocusContent(query, position, key)
            JW_INLINE_LIST.type -> presenter.fetchInlineVideo(query, position, key)
            COURSE_LISTING_FILTER_SORT_1.type -> presenter.fetchCourseListing(query, position, key)
            COURSE_IMAGE_CAROUSEL_NEW.type -> presenter.fetchCourseImageCarousel(query, position, key)
            FIXED.type -> presenter.fetchFixed(query, position, key)
            WEB_VIEW.type -> presenter.fetchWebView(query, position, key)
            // This card's result comes back through a lambda, not a show callback. A
            // responseStatus other than 0, or a missing heading, shows the error text.
            YOUR_SCHEDULE -> presenter.fetchYourScheduleCard(query.orEmpty()) {
                show(position, if (it.responseStatus == 0) it.data?.heading else null)
            }
            // This row is hidden, and its fetch carries no position, so no result rewrites it.
            SAFETY_NET -> {
                cardList.getChildAt(position).visibility = View.GONE
                presenter.fetchSafetyNet(query, key)
            }
            else -> showError(position)
        }
    }

    /** The card at position shows text, or the error state when there is none. */
    private fun show(position: Int, text: String?) {
        (cardList.getChildAt(position) as? TextView)?.text = text ?: getString(R.string.card_error)
    }

    /**
     * The title is preferred, with the heading used when the title is null. Only cards with a
     * subCategory get a click listener. A tap shows loading and saves the CTA deeplink with that
     * selection and position; hideSubmitProgress and showSubmitSuccess end the flow.
     */
    private fun show(data: CardModel, position: Int) {
        show(position, data.title ?: data.heading)
        val selection = data.subCategory ?: return
        cardList.getChildAt(position).setOnClickListener {
            showLoading()
            presenter.saveDeeplink(data.cta?.deeplink, selection, position)
        }
    }

    /**
     * Passing null makes show fall back to the card_error string.
     */
    override fun showError(position: Int): Unit = show(position, null)

    override fun hideSubmitProgress(): Unit = hideLoading()

    override fun showSubmitSuccess(): Unit = showToast(R.string.selection_saved)

    /**
     * Prefers the title and falls back to the heading, as card rows do.
     */
    override fun showDynamicCardCommon(data: DynamicCardCommonDataModel, position: Int, newPosition: Int?): Unit =
        show(position, data.title ?: data.heading)

    /**
     * Schedule cards show their heading only.
     */
    override fun showDynamicSchedule(data: DynamicMyScheduleCardDataModel, position: Int, newPosition: Int?): Unit =
        show(position, data.heading)

    /**
     * This call resolves to show(CardModel, Int), so FixedModel is a CardModel here and gets the
     * same tap-to-save handling.
     */
    override fun showFixed(data: FixedModel, position: Int, newPosition: Int?): Unit = show(data, position)
    /**
     * All these callbacks share one rendering: the title or heading, plus tap-to-save when a
     * subCategory is present.
     */
    override fun showListingWithoutFilter(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showLiveClassesNew(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showLiveClasses(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showShareCard(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showShareCardNew(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showSimpleShareCard(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showCarouselCardNew(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showActionCarousel(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showPaymentCarousel(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showContentCarousel(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showOnboarding(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showPurchaseCourse(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showCarouselCardsWithText(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showCarouselEvents(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showStaggeredText(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showContinue(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showStatsCard(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showCourseFeedback(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showStatsTiles(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showCarouselFeaturedCard(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showTextList(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showCourseListingCard(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showWebView(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showEmptyResource(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showEzCred(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showFeedback(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showFocusContent(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showGames(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showInfo(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showInlineVideo(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)
    override fun showKycVideo(data: CardModel, position: Int, newPosition: Int?): Unit = show(data, position)

    companion object {
        private const val ARG_QUERY = "query"

        /** Card types that have no ApiType of their own. */
        const val YOUR_SCHEDULE = "your_schedule"
        // These are plain strings, not ApiType entries, so load compares card.type with them
        // directly.
        const val SAFETY_NET = "safety_net"

        // Only the query goes into the arguments bundle; subscription is set as a plain property
        // on the new instance.
        fun newInstance(query: String?, subscription: FixedModel?, isX: Boolean, screen: String?): DynamicCardsFragment =
            DynamicCardsFragment().apply {
                arguments = Bundle().apply { putString(ARG_QUERY, query) }
                this.subscription = subscription
            }
    }
}
