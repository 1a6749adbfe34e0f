/*
 * Stand-in backend routes for the tutor tools: chat categories, chats, SMS and live-streaming credits, study-material folders, batch/course members and caretakers (see StubServer).
 * Members are start.users' ids in the home's batches and the course store's courses.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun StubServer.tutorToolsRoutes() {
    val seed = store.getAsJsonObject("tutor_tools")
    fun list(name: String) = seed.getAsJsonArray(name).map { it.asJsonObject }

    route("GET", "chat/categories") {
        Reply.data(JsonObject().apply { add("categories", seed.get("categories")); add("joined", seed.get("joined")) })
    }

    route("POST", "chat/categories") { call ->
        val ids = call.body!!.asJsonArray.map { it.asInt }
        val picked = ids.map { id -> list("categories").firstOrNull { it.get("id").asInt == id } ?: return@route Reply.error(404, "No category $id") }
        val joined = seed.getAsJsonArray("joined")
        ids.filter { id -> joined.none { it.asInt == id } }.forEach { joined.add(it) }
        Reply.ok(success("You joined " + picked.joinToString { it.get("name").asString }).apply { add("deeplink", picked.first().get("deeplink")) })
    }

    route("POST", "chat/community-categories") { call ->
        seed.add("joined", JsonArray().apply { call.body!!.asJsonArray.forEach { add(it) } })
        Reply.ok(success("Saved"))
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
        Reply.ok(success("Recharged $units SMS"))
    }

    route("POST", "live/recharge") { call ->
        val hours = call.query.getValue("units").toInt()
        val owed = live.get("negativeCredits").asInt
        if (hours < owed + live.get("minimumLive").asInt) return@route Reply.error(406, "Recharge is below the minimum")
        pay(call, hours * num(live, "perLiveCost") * 100)?.let { return@route it }
        live.addProperty("minutesLeft", live.get("minutesLeft").asInt + (hours - owed) * 60)
        live.addProperty("negativeCredits", 0)
        Reply.ok(success("Recharged $hours hours"))
    }

    val tags = seed.getAsJsonArray("tags")
    val folders = seed.getAsJsonArray("folders")
    // New tags (id 0) join the tag list; a folder keeps its tags' ids and names.
    fun tagsOf(body: JsonObject) = JsonArray().apply {
        body.getAsJsonArray("tags").map { it.asJsonObject }.forEach { tag ->
            if (tag.get("id").asInt == 0) tags.add(JsonObject().apply { addProperty("id", tags.size() + 1); add("name", tag.get("name")) })
            add(JsonObject().apply { add("id", if (tag.get("id").asInt == 0) tags.last().asJsonObject.get("id") else tag.get("id")); add("name", tag.get("name")) })
        }
    }
    fun refusal(kind: String, body: JsonObject, except: Int): Reply? {
        val name = body.get("name")?.asString.orEmpty()
        if (name.isBlank()) return Reply.error(400, "Enter a folder name")
        val taken = folders.map { it.asJsonObject }.any {
            it.get("kind").asString == kind && it.get("name").asString == name && it.get("id").asInt != except &&
                it.get("parentFolderId").asInt == body.get("parentFolderId").asInt
        }
        return if (taken) Reply.error(406, "A folder named $name already exists here") else null
    }

    route("GET", "folders/tags") { Reply.data(tags) }

    route("GET", "folders") { Reply.data(folders) }

    route("POST", "folders/{kind}") { call ->
        val kind = call.path.getValue("kind")
        val body = call.body!!.asJsonObject
        refusal(kind, body, 0)?.let { return@route it }
        folders.add(JsonObject().apply {
            addProperty("id", folders.maxOf { it.asJsonObject.get("id").asInt } + 1)
            addProperty("kind", kind)
            add("name", body.get("name"))
            add("parentFolderId", body.get("parentFolderId"))
            add("tags", tagsOf(body))
        })
        Reply.ok(success("Folder created"))
    }

    route("PUT", "folders/{kind}/{id}") { call ->
        val id = call.path.getValue("id").toInt()
        val body = call.body!!.asJsonObject
        val folder = folders.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id && it.get("kind").asString == call.path["kind"] }
            ?: return@route Reply.error(404, "No folder $id")
        body.add("parentFolderId", folder.get("parentFolderId"))
        refusal(folder.get("kind").asString, body, id)?.let { return@route it }
        folder.add("name", body.get("name"))
        folder.add("tags", tagsOf(body))
        Reply.ok(success("Folder saved"))
    }

    val courses = Courses(this)
    fun group(owner: JsonObject?, key: String) = owner?.let { it.getAsJsonArray(key) ?: JsonArray().also { list -> it.add(key, list) } }
    // A contact is the person in start.users with the same mobile, or joins them. A group keeps its people's ids:
    // those already in it come back under data, the others join it and come back under added.
    fun addTo(group: JsonArray?, type: Int, call: Call): Reply {
        group ?: return Reply.error(404, "No such batch or course")
        val existing = JsonArray()
        val added = JsonArray()
        call.body!!.asJsonArray.map { it.asJsonObject }.forEach { contact ->
            val mobile = contact.get("mobile").asString.filter { it.isDigit() }.takeLast(10)
            val person = people().firstOrNull { mobile.isNotEmpty() && it.get("mobile")?.asString == mobile } ?: addPerson {
                add("name", contact.get("name")); addProperty("mobile", mobile)
                add("email", contact.get("email")); addProperty("type", type); addProperty("addedFrom", call.query["addedFrom"] ?: "1")
            }
            if (group.any { it.asInt == person.get("id").asInt }) existing.add(person) else {
                group.add(person.get("id"))
                added.add(JsonObject().apply { add("id", person.get("id")); add("name", person.get("name")) })
            }
        }
        return Reply.ok(success("Added ${added.size()}").apply { add("data", existing); add("added", added) })
    }

    route("GET", "batches") {
        Reply.data(JsonArray().apply { batches().forEach { add(it.get("code")) } })
    }

    route("GET", "batches/{batchCode}/students") { call ->
        val batch = batch(call.path["batchCode"]) ?: return@route Reply.error(404, "No such batch")
        Reply.data(JsonArray().apply { batch.getAsJsonArray("students").forEach { add(person(it.asInt)) } })
    }

    route("POST", "caretakers/payment") { addTo(group(seed, "caretakers-payment"), 3, it) }
    route("POST", "caretakers/enquiry") { addTo(group(seed, "caretakers-enquiry"), 3, it) }
    route("POST", "courses/{courseId}/members") { addTo(group(courses.find(it.path["courseId"]?.toIntOrNull()), "members"), 1, it) }
    route("POST", "batches/{batchCode}/faculty") { addTo(group(batch(it.path["batchCode"]), "faculty"), 3, it) }
    route("POST", "batches/{batchCode}/students") { addTo(group(batch(it.path["batchCode"]), "students"), 1, it) }

    // The contact typed for a student is their parent (add type 5): it joins the student's parents.
    route("PUT", "students/{id}") { call ->
        val id = call.path.getValue("id").toInt()
        person(id) ?: return@route Reply.error(404, "No student $id")
        addParent(id, call.body!!.asJsonObject) ?: Reply.ok(success("Parent added"))
    }
}
