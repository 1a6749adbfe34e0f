package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.ui.common.appSharability.data.AppSharingData

/**
 * The answer to ending a live session: its status and, when the server wants one, the app
 * sharing dialog to show.
 */
class SessionEndResponseModel : BaseResponseModel() {
    var responseData: ResponseData? = null

    class ResponseData {
        var shareabilityDialog: AppSharingData? = null
    }
}
