/*
 * The page of server-driven cards. showHomeCards gives the list of cards. Each later show call
 * then fills the card at its position with that card's own payload. That payload is a CardModel
 * for most cards, and a dedicated model for dynamic, schedule and fixed cards. showError marks the
 * card at a position as failed. The submit pair reports the end and the success of a submission.
 */
package app.wellenia.presenter

import co.valmera.app.data.model.wellenia.CardModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicMyScheduleCardDataModel
import co.valmera.app.ui.base.BaseView

/**
 * A page of server cards: the card list first, then each card's payload at its position.
 */
interface WelleNiaView : BaseView {
    /**
     * A null list is allowed.
     */
    fun showHomeCards(cards: ArrayList<CardResponseModel>?)
    /**
     * Reports a failed fetch for the card at this position only, leaving the other cards
     * untouched.
     */
    fun showError(position: Int)
    /**
     * hideSubmitProgress ends a submission's progress, and showSubmitSuccess reports that it
     * succeeded.
     */
    fun hideSubmitProgress()
    fun showSubmitSuccess()
    /**
     * position is the card that was fetched. newPosition is optional and may be null.
     */
    fun showDynamicCardCommon(data: DynamicCardCommonDataModel, position: Int, newPosition: Int?)
    /**
     * Schedule cards get their own data model instead of a CardModel.
     */
    fun showDynamicSchedule(data: DynamicMyScheduleCardDataModel, position: Int, newPosition: Int?)
    /**
     * Fixed cards get a FixedModel.
     */
    fun showFixed(data: FixedModel, position: Int, newPosition: Int?)
    /**
     * From here on, every card's payload is a CardModel, placed by position with an optional
     * newPosition.
     */
    fun showListingWithoutFilter(data: CardModel, position: Int, newPosition: Int?)
    fun showLiveClassesNew(data: CardModel, position: Int, newPosition: Int?)
    fun showLiveClasses(data: CardModel, position: Int, newPosition: Int?)
    fun showShareCard(data: CardModel, position: Int, newPosition: Int?)
    fun showShareCardNew(data: CardModel, position: Int, newPosition: Int?)
    fun showSimpleShareCard(data: CardModel, position: Int, newPosition: Int?)
    fun showCarouselCardNew(data: CardModel, position: Int, newPosition: Int?)
    fun showActionCarousel(data: CardModel, position: Int, newPosition: Int?)
    fun showPaymentCarousel(data: CardModel, position: Int, newPosition: Int?)
    fun showContentCarousel(data: CardModel, position: Int, newPosition: Int?)
    fun showOnboarding(data: CardModel, position: Int, newPosition: Int?)
    fun showPurchaseCourse(data: CardModel, position: Int, newPosition: Int?)
    fun showCarouselCardsWithText(data: CardModel, position: Int, newPosition: Int?)
    fun showCarouselEvents(data: CardModel, position: Int, newPosition: Int?)
    fun showStaggeredText(data: CardModel, position: Int, newPosition: Int?)
    fun showContinue(data: CardModel, position: Int, newPosition: Int?)
    fun showStatsCard(data: CardModel, position: Int, newPosition: Int?)
    fun showCourseFeedback(data: CardModel, position: Int, newPosition: Int?)
    fun showStatsTiles(data: CardModel, position: Int, newPosition: Int?)
    fun showCarouselFeaturedCard(data: CardModel, position: Int, newPosition: Int?)
    fun showTextList(data: CardModel, position: Int, newPosition: Int?)
    fun showCourseListingCard(data: CardModel, position: Int, newPosition: Int?)
    fun showWebView(data: CardModel, position: Int, newPosition: Int?)
    fun showEmptyResource(data: CardModel, position: Int, newPosition: Int?)
    fun showEzCred(data: CardModel, position: Int, newPosition: Int?)
    fun showFeedback(data: CardModel, position: Int, newPosition: Int?)
    fun showFocusContent(data: CardModel, position: Int, newPosition: Int?)
    fun showGames(data: CardModel, position: Int, newPosition: Int?)
    fun showInfo(data: CardModel, position: Int, newPosition: Int?)
    fun showInlineVideo(data: CardModel, position: Int, newPosition: Int?)
    fun showKycVideo(data: CardModel, position: Int, newPosition: Int?)
}
