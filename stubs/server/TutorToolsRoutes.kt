/*
 * Stand-in backend routes for the tutor tools: chat categories, chats (see StubServer).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun StubServer.tutorToolsRoutes() {
    val seed = store.getAsJsonObject("tutor_tools")
    fun list(name: String) = seed.getAsJsonArray(name).map { it.asJsonObject }
    fun status(message: String) = JsonObject().apply { addProperty("status", "success"); addProperty("message", message) }

    route("GET", "chat/categories") {
        Reply.data(JsonObject().apply { add("categories", seed.get("categories")); add("joined", seed.get("joined")) })
    }

    route("POST", "chat/categories") { call ->
        val ids = call.body!!.asJsonArray.map { it.asInt }
        val picked = ids.map { id -> list("categories").firstOrNull { it.get("id").asInt == id } ?: return@route Reply.error(404, "No category $id") }
        val joined = seed.getAsJsonArray("joined")
        ids.filter { id -> joined.none { it.asInt == id } }.forEach { joined.add(it) }
        Reply.ok(status("You joined " + picked.joinToString { it.get("name").asString }).apply { add("deeplink", picked.first().get("deeplink")) })
    }

    route("POST", "chat/community-categories") { call ->
        seed.add("joined", JsonArray().apply { call.body!!.asJsonArray.forEach { add(it) } })
        Reply.ok(status("Saved"))
    }

    route("GET", "chats") { call ->
        val type = call.query.getValue("type").toInt()
        Reply.data(JsonArray().apply { list("chats").filter { type == 0 || it.get("type").asInt == type }.forEach { add(it) } })
    }
}
