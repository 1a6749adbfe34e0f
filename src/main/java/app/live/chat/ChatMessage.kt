/*
 * Gson model of one chat message: @SerializedName maps JSON keys such as "_id", "message" and
 * "sent_at" onto fields, and the nested "user" object becomes a ChatUser2.
 */
package app.live.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatMessage {

    @Expose
    @SerializedName("user")
    var sender: ChatUser2? = null

    @Expose
    @SerializedName("_id")
    var messageId: String? = ""

    @Expose
    @SerializedName("message")
    var text: String? = ""

    @Expose
    @SerializedName("memberId")
    var memberId: String = ""

    @Expose
    @SerializedName("type")
    var messageType: String? = ""

    @Expose
    @SerializedName("sent_at")
    var sentAt: Long? = -1


}
