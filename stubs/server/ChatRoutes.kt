/*
 * Stand-in backend routes for the chat users picker and group conversations (see StubServer). The
 * users are start.users; the course options and their members come from the course store.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun StubServer.chatRoutes() {
    val chat = store.getAsJsonObject("chat")
    val courses = Courses(this)
    val conversations = chat.getAsJsonArray("conversations")

    fun page(items: List<JsonObject>, offset: String?, size: String?) =
        JsonArray().apply { items.drop(offset?.toInt() ?: 0).take(size?.toInt() ?: items.size).forEach { add(it) } }

    fun conversation(id: String?) = conversations.map { it.asJsonObject }.firstOrNull { it.get("conversationId").asString == id }

    fun ids(json: JsonArray?) = json?.map { it.asInt }.orEmpty()

    fun nameOf(id: Int) = person(id)?.get("name")?.asString

    fun newConversation(name: String, type: Int) = JsonObject().apply {
        addProperty("conversationId", "g${conversations.size() + 1}")
        addProperty("conversationName", name)
        addProperty("conversationType", type)
        add("participants", JsonArray())
        conversations.add(this)
    }

    /** Adds the ids to the conversation (a new group when none is named), or removes them with action 0. */
    fun changeParticipants(call: Call): Reply {
        val body = call.body!!.asJsonObject
        val id = body.str("_conversationId")
        val group = if (id == null) newConversation("New group", 2) else conversation(id)
            ?: return Reply.error(404, "No conversation $id")
        val participants = group.getAsJsonArray("participants")
        val chosen = ids(body.getAsJsonArray("participantIdList"))
        if (body.get("action").asInt == 0) {
            participants.map { it.asJsonObject }.filter { it.get("id").asInt in chosen }.forEach { participants.remove(it) }
        } else chosen.filter { c -> participants.none { it.asJsonObject.get("id").asInt == c } }.forEach {
            participants.add(JsonObject().apply { addProperty("id", it); addProperty("canReply", 1) })
        }
        return Reply.ok(success())
    }

    route("GET", "chat/users") { call ->
        val q = call.query
        fun filter(key: String) = q[key]?.let { ids(JsonParser.parseString(it).asJsonArray) }
        val batchIds = filter("batchIds")
        val courseIds = filter("courseIds")
        val appIds = filter("appDownloadIds")
        val types = filter("userTypes")
        // A course's users are its members in the course store.
        val members = courseIds?.flatMap { ids(courses.find(it)?.getAsJsonArray("members")) }
        val found = people().filter { u ->
            q["search"]?.let { u.get("name").asString.contains(it, ignoreCase = true) } != false &&
                (batchIds == null || ids(u.getAsJsonArray("batchIds")).any { it in batchIds }) &&
                (members == null || u.get("id").asInt in members) &&
                (appIds == null || u.get("app")?.asInt in appIds) &&
                (types == null || u.get("type").asInt in types)
        }
        Reply.data(JsonObject().apply {
            add("users", page(found, q["offset"], q["pageSize"]))
            addProperty("totalCount", found.size)
            add("recipientAllowed", chat.get("recipientAllowed"))
        })
    }

    route("GET", "chat/filters") { call ->
        val type = call.query["type"]
        fun options(list: JsonArray, ofType: String) = if (type != null && type != ofType) JsonArray() else page(
            list.map { it.asJsonObject }
                .filter { o -> call.query["value"]?.let { o.get("name").asString.contains(it, ignoreCase = true) } != false },
            call.query["offset"], call.query["pageSize"]
        )
        Reply.data(JsonObject().apply {
            add("batchData", JsonObject().apply { add("batchesList", options(chat.getAsJsonArray("batches"), "1")) })
            add("courseData", JsonObject().apply { add("coursesList", options(courses.seed.getAsJsonArray("courses"), "2")) })
        })
    }

    route("POST", "chat/groups") { changeParticipants(it) }

    route("POST", "chat/participants/remove") { changeParticipants(it) }

    route("POST", "chat/conversations") { call ->
        val body = call.body!!.asJsonObject
        val group = newConversation(body.get("conversationName").asString, body.get("conversationType").asInt)
        body.get("conversationSource")?.let { group.add("conversationSource", it) }
        ids(body.getAsJsonArray("participantList")).forEach {
            group.getAsJsonArray("participants").add(JsonObject().apply { addProperty("id", it); addProperty("canReply", 1) })
        }
        Reply.ok(JsonObject().apply { add("conversationDetail", JsonObject().apply { add("conversationId", group.get("conversationId")) }) })
    }

    route("PUT", "chat/conversations") { call ->
        val body = call.body!!.asJsonObject
        val group = conversation(body.get("_conversationId").asString) ?: return@route Reply.error(404, "No such conversation")
        group.add("conversationName", body.get("conversationName"))
        Reply.ok(success())
    }

    route("GET", "chat/conversations/{id}/participants") { call ->
        val group = conversation(call.path["id"]) ?: return@route Reply.error(404, "No conversation ${call.path["id"]}")
        val found = group.getAsJsonArray("participants").map { it.asJsonObject.deepCopy().apply { addProperty("name", nameOf(get("id").asInt)) } }
            .filter { p -> call.query["search"].isNullOrEmpty() || p.get("name").asString.contains(call.query["search"]!!, ignoreCase = true) }
        Reply.ok(JsonObject().apply {
            add("participantsResponse", JsonObject().apply {
                add("conversationName", group.get("conversationName"))
                add("participantList", page(found, call.query["offset"], call.query["pageSize"]))
            })
        })
    }

    route("POST", "chat/participants/reply") { call ->
        val body = call.body!!.asJsonObject
        val participant = conversation(body.get("_conversationId").asString)?.getAsJsonArray("participants")
            ?.map { it.asJsonObject }?.firstOrNull { it.get("id").asInt == body.get("participantId").asInt }
            ?: return@route Reply.error(404, "No such participant")
        participant.add("canReply", body.get("canReply") ?: return@route Reply.error(400, "canReply is missing"))
        Reply.ok(success())
    }
}
