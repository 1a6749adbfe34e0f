/*
 * Stand-in backend routes for the tutor tools: chat categories, chats, SMS and live-streaming credits (see StubServer).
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

    val sms = seed.getAsJsonObject("sms")
    val live = seed.getAsJsonObject("live")
    fun num(o: JsonObject, name: String) = o.get(name).asDouble
    // A recharge is taken only with a payment id and an amount (smallest currency unit) that covers its price.
    fun pay(call: Call, price: Double): Reply? {
        val amount = call.query.getValue("amount").toLong()
        if (call.query["razorpayId"].isNullOrBlank()) return Reply.error(400, "No payment id")
        if (amount < price) return Reply.error(406, "The amount paid does not cover the recharge")
        seed.getAsJsonArray("payments").add(JsonObject().apply { addProperty("razorpayId", call.query["razorpayId"]); addProperty("amount", amount) })
        return null
    }

    route("GET", "sms/details") { Reply.data(sms) }

    route("GET", "live/recharge-details") {
        val minutes = live.get("minutesLeft").asInt
        Reply.data(live.deepCopy().apply { addProperty("durationLeft", "${minutes / 60} hrs ${minutes % 60} mins") })
    }

    route("POST", "sms/recharge") { call ->
        val units = call.query.getValue("units").toInt()
        pay(call, units * num(sms, "perSmsCost"))?.let { return@route it }
        sms.addProperty("smsLeft", sms.get("smsLeft").asInt + units)
        Reply.ok(status("Recharged $units SMS"))
    }

    route("POST", "live/recharge") { call ->
        val hours = call.query.getValue("units").toInt()
        val owed = live.get("negativeCredits").asInt
        if (hours < owed + live.get("minimumLive").asInt) return@route Reply.error(406, "Recharge is below the minimum")
        pay(call, hours * num(live, "perLiveCost") * 100)?.let { return@route it }
        live.addProperty("minutesLeft", live.get("minutesLeft").asInt + (hours - owed) * 60)
        live.addProperty("negativeCredits", 0)
        Reply.ok(status("Recharged $hours hours"))
    }
}
