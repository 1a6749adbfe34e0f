/*
 * Stand-in backend routes for the start (see StubServer): org settings, OTP login (the codes it
 * "sends" are kept in store.start.sessions, the tokens it issues in store.start.tokens), sign-up,
 * the country list and the install referrer. start.users holds every person the other seeds name.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlin.random.Random

fun StubServer.startRoutes() {
    val seed = store.getAsJsonObject("start")
    val sessions = seed.getAsJsonArray("sessions")
    fun session(id: Long) = sessions.map { it.asJsonObject }.firstOrNull { it.get("sessionId").asLong == id }
    fun findUser(contact: String?) = people().firstOrNull { contact != null && (it.str("mobile") == contact || it.str("email") == contact) }
    // The token is kept in start.tokens, where StubServer.user finds the user again.
    fun login(user: JsonObject) = JsonObject().apply {
        val token = "token-${user.get("id").asInt}-${Random.nextInt(100000)}"
        seed.getAsJsonObject("tokens").add(token, user.get("id"))
        addProperty("accessToken", token)
        add("user", user)
        add("organizationDetails", seed.get("organization"))
    }
    fun sendCode(body: JsonElement?): Reply {
        val contact = body.str("contact")
        if (contact.isNullOrBlank()) return Reply.error(400, "Enter a mobile number or email")
        val sent = JsonObject().apply {
            addProperty("sessionId", 1000L + sessions.size() + 1)
            addProperty("contact", contact)
            addProperty("code", "%04d".format(Random.nextInt(10000)))
            addProperty("isCall", body?.asJsonObject?.get("isCall")?.asBoolean == true)
            addProperty("verified", false)
        }
        sessions.add(sent)
        val manual = seed.getAsJsonArray("orgSettings").first().asJsonObject.get("isManualOTP").asInt
        return Reply.ok(JsonObject().apply { add("sessionId", sent.get("sessionId")); addProperty("isManualOtp", manual) })
    }

    route("GET", "org/settings") { call ->
        val settings = seed.getAsJsonArray("orgSettings").firstOrNull { it.asJsonObject.get("appId").asString == call.query["appId"] }
        Reply.data(settings)
    }

    route("POST", "otp/generate") { call -> sendCode(call.body) }

    route("POST", "otp/resend") { call -> sendCode(call.body) }

    route("POST", "otp/verify") { call ->
        val sent = session(call.body!!.asJsonObject.get("sessionId").asLong)
        if (sent == null || sent.str("code") != call.body.str("otp") || sent.str("contact") != call.body.str("contact"))
            return@route Reply.error(406, "The OTP is incorrect")
        sent.addProperty("verified", true)
        val user = findUser(sent.str("contact"))
        if (user != null) return@route Reply.ok(login(user))
        val contact = sent.str("contact")!!
        val invited = seed.getAsJsonArray("invited").map { it.asJsonObject }.firstOrNull { it.str("mobile") == contact }
        Reply.ok(JsonObject().apply {
            addProperty("isNewUser", 1)
            add("user", invited ?: JsonObject().apply {
                addProperty("type", 1)
                addProperty(if (contact.contains("@")) "email" else "mobile", contact)
            })
        })
    }

    route("GET", "countries") { Reply.ok(JsonArray().apply { seed.getAsJsonArray("countries").sortedBy { it.str("countryname") }.forEach { add(it) } }) }

    route("POST", "signup") { call ->
        val body = call.body!!.asJsonObject
        val sent = session(body.get("sessionId").asLong)
        if (sent == null || sent.str("code") != body.str("otpToken")) return@route Reply.error(406, "The OTP is incorrect")
        sent.addProperty("verified", true)
        val phone = body.str("phone")
        val verified = sessions.filter { it.asJsonObject.get("verified").asBoolean }.map { it.str("contact") }
        val mobileRequired = seed.getAsJsonArray("orgSettings").first().asJsonObject.get("isMobileVerificationRequired").asInt == 1
        if (mobileRequired && !phone.isNullOrEmpty() && phone !in verified)
            return@route Reply.ok(JsonObject().apply { addProperty("otpRequired", 1) })
        if (findUser(phone) != null || findUser(body.str("email")) != null) return@route Reply.error(406, "This user already exists")
        val user = addPerson {
            addProperty("name", body.str("name"))
            addProperty("mobile", phone.orEmpty())
            addProperty("email", body.str("email"))
            addProperty("type", body.get("userType")?.asInt ?: 1)
            addProperty("countryCode", body.str("countryCode"))
            addProperty("fingerprint", body.str("fingerprint"))
        }
        Reply.ok(login(user))
    }

    route("POST", "utm") { call ->
        seed.getAsJsonArray("utm").add(call.body)
        Reply.ok(success())
    }
}
