package app.live.socket

import app.live.chat.ChatMessage
import com.google.gson.Gson

/**
 * An event of a live class's chat: its type and the JSON it carried. A chat message's JSON reads
 * into [ChatMessage]; keys it lacks keep the model's defaults.
 */
class AgoraChatEvent(val type: String?, val payload: String?) {
    fun chatMessage(): ChatMessage? = payload?.let { Gson().fromJson(it, ChatMessage::class.java) }
}
