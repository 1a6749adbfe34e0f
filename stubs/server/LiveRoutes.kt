/*
 * Stand-in backend routes for live class sessions (see StubServer); their courses are in the course store.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun StubServer.liveRoutes() {
    val live = store.getAsJsonObject("live")
    val sessions = live.getAsJsonArray("sessions")

    fun session(id: Int) = sessions.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }

    fun status(session: JsonObject) = session.get("status").asString

    val courses = Courses(this)

    fun students(list: List<JsonObject>, call: Call) = Reply.ok(JsonObject().apply {
        val found = list.filter { s -> call.query["search"].isNullOrEmpty() || s.get("name").asString.contains(call.query["search"]!!, true) }
        add("studentsList", JsonObject().apply {
            add("students", JsonArray().apply {
                found.drop(call.query.getValue("offset").toInt()).take(call.query.getValue("pageSize").toInt()).forEach { add(it) }
            })
        })
    })

    /** Starts (tutor) or joins (student) a session; a running session is started again only as an existing one. */
    fun start(call: Call, create: Boolean): Reply {
        val body = call.body!!.asJsonObject
        val u = signedIn(call.token)
        val session = session(body.get("liveSessionId").asInt) ?: return Reply.error(404, "No such live session")
        when {
            status(session) == "ended" -> return Reply.error(406, "This live session has ended")
            !create && status(session) != "live" -> return Reply.error(406, "The live session has not started yet")
            create && status(session) == "live" && body.get("isExistingSession")?.asInt != 1 ->
                return Reply.error(406, "This live session is already running")
        }
        session.addProperty("status", "live")
        return Reply.data(JsonObject().apply {
            addProperty("token", "${session.get("channel").asString}-${u.get("id").asInt}")
            listOf("channel", "sessionType", "courseId", "batchId").forEach { add(it, session.get(it)) }
        })
    }

    route("POST", "live/sessions/create") { start(it, true) }

    route("POST", "live/sessions/join") { start(it, false) }

    route("GET", "live/sessions/{id}/status") { call ->
        val session = session(call.path.getValue("id").toInt()) ?: return@route Reply.error(404, "No such live session")
        Reply.ok(JsonObject().apply { addProperty("status", status(session)) })
    }

    route("POST", "live/sessions/{id}/end") { call ->
        val session = session(call.path.getValue("id").toInt()) ?: return@route Reply.error(404, "No such live session")
        if (status(session) != "live") return@route Reply.error(406, "This live session is not running")
        session.addProperty("status", "ended")
        call.query["reason"]?.let { session.addProperty("endReason", it.toInt()) }
        Reply.ok(success().apply {
            add("responseData", JsonObject().apply { add("shareabilityDialog", live.get("shareabilityDialog")) })
        })
    }

    route("GET", "live/batches/{batchId}/students") { call ->
        val batch = live.getAsJsonObject("batches").getAsJsonArray(call.path["batchId"]) ?: JsonArray()
        val roster = batch.map { s -> s.asJsonObject.deepCopy().apply { add("name", person(get("id").asInt)!!.get("name")) } }
        students(roster.filter { s -> call.query["status"].let { it == null || s.get("status").asString == it } }, call)
    }

    route("GET", "live/courses/{courseId}/students") { call ->
        // A course's students are its members in the course store.
        val members = courses.find(call.path["courseId"]?.toIntOrNull())?.getAsJsonArray("members")?.map { it.asInt }.orEmpty()
        students(members.map { person(it)!! }, call)
    }

    route("GET", "live/courses/{courseId}/tabs") { call ->
        val course = courses.find(call.path["courseId"]?.toIntOrNull()) ?: return@route Reply.error(404, "No such course")
        Reply.data(JsonObject().apply { add("metaData", JsonObject().apply { add("title", course.get("name")) }) })
    }
}

