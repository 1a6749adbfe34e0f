/*
 * Gson model of the user nested under a chat message's "user" key; "isTutor" maps onto tutor, and
 * fields keep their declared defaults when a key is absent.
 */
package app.live.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatUser2 {

    @Expose
    @SerializedName("id")
    var userId: String ?= ""

    @Expose
    @SerializedName("name")
    var displayName: String? = ""

    @Expose
    @SerializedName("imageUrl")
    var imageUrl: String? = ""

    @Expose
    @SerializedName("platform")
    var platform: String? = ""

    @Expose
    @SerializedName("isTutor")
    var tutor: Boolean?=false
}
