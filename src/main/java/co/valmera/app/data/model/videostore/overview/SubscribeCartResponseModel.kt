package co.valmera.app.data.model.videostore.overview

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a verified payment: either the course is subscribed, or a message to show.
 */
class SubscribeCartResponseModel {
    @SerializedName("data")
    var subscribeCartDataModel: SubscribeCartDataModel? = null

    class SubscribeCartDataModel {
        var showMessage: Int? = null
        var messageText: String? = null
    }
}
