package co.valmera.app.data.model.notifications

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Who a notification of one type reaches: their count and names.
 */
class NotificationRecipientsModel {

    @Expose
    @SerializedName("totalCount")
    var totalCount: Int = 0

    @Expose
    @SerializedName("recipients")
    var recipients: ArrayList<String>? = null
}
