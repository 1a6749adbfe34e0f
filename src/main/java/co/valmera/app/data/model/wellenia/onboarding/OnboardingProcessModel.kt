/*
 * Reply of the onboarding_progress route; its data holds a plain CardModel.
 */
package co.valmera.app.data.model.wellenia.onboarding

import co.valmera.app.data.model.wellenia.CardBaseResponseModel
import co.valmera.app.data.model.wellenia.CardModel

class OnboardingProcessModel : CardBaseResponseModel<CardModel>()
