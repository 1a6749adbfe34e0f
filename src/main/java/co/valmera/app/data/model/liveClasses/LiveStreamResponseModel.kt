package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel

class LiveStreamResponseModel : BaseResponseModel() {
    var data: LiveStreamData? = null

    /** The organisation's live-streaming hours and their price per hour; tax in percent. */
    class LiveStreamData {
        var durationLeft: String? = null
        var minimumLive: Int? = null
        var text: String? = null
        var tax: Float? = null
        var perLiveCost: Float? = null
        var negativeCredits: Int? = null
    }
}
