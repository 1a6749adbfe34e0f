package co.valmera.app.data.model.notifications.landing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * What the notification landing screen shows: a title and the notifications sent so far.
 */
class LandingScreenResponseModel {

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("notifications")
    var notifications: ArrayList<NotificationItem>? = null

    class NotificationItem {

        @Expose
        @SerializedName("id")
        var id: Int = 0

        @Expose
        @SerializedName("title")
        var title: String? = null

        @Expose
        @SerializedName("message")
        var message: String? = null
    }
}
