/*
 * View contract that receives the parsed landing screen response to render it.
 */
package app.notifications.landing

import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel
import co.valmera.app.ui.base.BaseView

interface LandingScreenView : BaseView {
    fun showLandingScreen(landingScreen: LandingScreenResponseModel)
}
