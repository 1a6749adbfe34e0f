/*
 * Stand-in backend routes for the student home (see StubServer): its tabs and status, batch codes,
 * store events, and the survey pages that SurveyMonkey would serve.
 */
package server

import com.google.gson.JsonObject

fun StubServer.homeRoutes() {
    val seed = store.getAsJsonObject("home")

    /** The organisation's tabs and status, the same for each of its users. */
    route("GET", "home/tabs") { _ ->
        Reply.data(JsonObject().apply {
            add("tabs", seed.getAsJsonArray("tabs"))
            add("subscription", seed.get("subscription"))
        })
    }

    route("GET", "home/status") { _ -> Reply.data(seed.getAsJsonObject("status")) }

    /** "0" when the user is in the batch, "1" when not. */
    route("GET", "batches/check") { call ->
        val userId = signedIn(call.token).get("id").asInt
        val code = call.query["batchCode"]
        val batch = batch(code) ?: return@route Reply.error(404, "No batch with code $code")
        if (batch.get("closed").asBoolean) return@route Reply.error(400, "${batch.get("name").asString} is closed")
        val member = batch.getAsJsonArray("students").any { it.asInt == userId }
        Reply.ok(JsonObject().apply { addProperty("data", if (member) "0" else "1") })
    }

    route("POST", "batches/join") { call ->
        val userId = signedIn(call.token).get("id").asInt
        val code = call.body?.asJsonObject?.get("batchCode")?.asString
        val batch = batch(code) ?: return@route Reply.error(404, "No batch with code $code")
        val students = batch.getAsJsonArray("students")
        when {
            batch.get("closed").asBoolean -> Reply.error(400, "${batch.get("name").asString} is closed")
            students.any { it.asInt == userId } -> Reply.error(400, "You are already in ${batch.get("name").asString}")
            else -> {
                students.add(userId)
                Reply.ok(JsonObject().apply { addProperty("data", "0") })
            }
        }
    }

    route("POST", "analytics/store") { call ->
        val event = call.body!!.asJsonObject.deepCopy()
        event.addProperty("userId", user(call.token)?.int("id"))
        seed.getAsJsonArray("storeEvents").add(event)
        Reply.ok(success())
    }

    /** A survey's page as the survey SDK reads it: the collector's status and the page. */
    route("GET", "r/{hash}") { call ->
        val survey = seed.getAsJsonObject("surveys").getAsJsonObject(call.path.getValue("hash"))
            ?: return@route Reply.error(404, "No survey")
        Reply.ok(JsonObject().apply {
            add("survey_status", JsonObject().apply { add("collector_closed", survey.get("closed")) })
            add("html", survey.get("html"))
        })
    }
}
