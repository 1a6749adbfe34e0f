/*
 * Stand-in backend routes for a student's parents (see StubServer).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** Adds the contact to the student's parents; null when added, else the refusal. */
fun StubServer.addParent(studentId: Int, body: JsonObject): Reply? {
    val parents = store.getAsJsonObject("userprofile").getAsJsonArray("parents")
    val mobile = body.get("mobile").asString
    if (parents.any { it.asJsonObject.let { p -> p.get("studentId").asInt == studentId && p.get("mobile").asString == mobile } })
        return Reply.error(406, "This number is already a parent of the student")
    parents.add(JsonObject().apply {
        addProperty("id", (parents.maxOfOrNull { it.asJsonObject.get("id").asInt } ?: 0) + 1)
        addProperty("studentId", studentId)
        add("name", body.get("name"))
        addProperty("mobile", mobile)
        add("countryISO", body.get("countryISO"))
    })
    return null
}

fun StubServer.userProfileRoutes() {
    val parents = store.getAsJsonObject("userprofile").getAsJsonArray("parents")

    route("POST", "students/{studentId}/parents") { call ->
        addParent(call.path.getValue("studentId").toInt(), call.body!!.asJsonObject)
            ?: Reply.ok(success())
    }

    route("GET", "students/{studentId}/parents") { call ->
        Reply.data(JsonArray().apply { parents.filter { it.asJsonObject.get("studentId").asString == call.path["studentId"] }.forEach { add(it) } })
    }

    route("PUT", "parents/{parentId}") { call ->
        val body = call.body!!.asJsonObject
        val parent = parents.map { it.asJsonObject }.firstOrNull { it.get("id").asString == call.path["parentId"] }
        when {
            body.get("userType").asInt != 2 -> Reply.error(406, "Only a parent can be updated here")
            parent == null -> Reply.error(404, "No parent ${call.path["parentId"]}")
            parent.get("mobile").asString != body.get("mobile").asString -> Reply.error(406, "A parent's number cannot be changed")
            else -> {
                parent.add("name", body.get("name"))
                Reply.ok(success())
            }
        }
    }
}
