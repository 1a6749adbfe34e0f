package co.valmera.app.data.model.home

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.appSharability.data.AppSharingData

/**
 * What the server asks of the home besides its tabs: whether to ask for categories or feedback,
 * an app-sharing invitation, a deeplink to open and the configured survey.
 */
class HomeStatusResponse(val data: Data?) {
    class Data(
        val showCategories: Boolean?,
        val showFeedback: Boolean?,
        val appSharing: AppSharingData?,
        val deeplink: DeeplinkModel?,
        val surveyHash: String?
    )
}
