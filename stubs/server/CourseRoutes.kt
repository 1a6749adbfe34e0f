/*
 * Stand-in backend routes for the course detail screen: overview, tabs, tutor actions, coupons
 * (GraphQL-shaped), lives, orders and payments (see StubServer). [Courses] is the course store
 * (seed courses.json) that the content, bundle, chat and live routes read too.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun JsonObject.int(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asInt

fun JsonObject.long(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asLong

fun JsonElement?.str(key: String) = this?.asJsonObject?.get(key)?.takeUnless { it.isJsonNull }?.asString

fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    pairs.forEach { (k, v) ->
        when (v) { is JsonElement -> add(k, v); is Number -> addProperty(k, v); is String -> addProperty(k, v); is Boolean -> addProperty(k, v); else -> add(k, null) }
    }
}

/** The usual reply of a change: status success, and the message when there is one. */
fun success(message: String? = null) = obj("status" to "success").apply { message?.let { addProperty("message", it) } }

/** The course store: courses, their coupons and installments, and every user's orders and purchases. */
class Courses(server: StubServer) {
    val seed: JsonObject = server.store.getAsJsonObject("courses")
    fun list(name: String) = seed.getAsJsonArray(name).map { it.asJsonObject }
    fun find(id: Int?) = list("courses").firstOrNull { it.int("id") == id }
    fun course(id: Int) = find(id) ?: throw IllegalArgumentException("No course $id")
    fun owns(c: JsonObject, u: JsonObject) = c.int("ownerId") == u.int("id")
    fun purchased(c: JsonObject, u: JsonObject) = list("purchases").any { it.int("userId") == u.int("id") && it.int("courseId") == c.int("id") }
    fun claimed(c: JsonObject, u: JsonObject) = list("redeems").firstOrNull {
        it.int("userId") == u.int("id") && it.int("courseId") == c.int("id") && it.get("state").asString == "CLAIMED"
    }
    fun coupon(id: Int?) = list("coupons").first { it.int("id") == id }
    // A student paying by installments pays the active installment (or the next unpaid one).
    fun installments(c: JsonObject, u: JsonObject): JsonObject? {
        val plan = c.getAsJsonArray("installments") ?: return null
        val paid = c.getAsJsonObject("paidInstallments")?.getAsJsonArray(u.int("id").toString())?.map { it.asInt } ?: return null
        val active = c.getAsJsonObject("activeInstallments")?.int(u.int("id").toString())
        val next = plan.map { it.asJsonObject }.firstOrNull { it.int("id") !in paid } ?: return null
        return obj("installmentId" to c.int("id"), "purchasedViaInstallment" to 1, "installmentAlertState" to (if (active == null) 3 else 2),
            "activeInstallmentId" to (active ?: next.int("id")), "amount" to next.int("amount"),
            "installmentAlert" to obj("heading" to "Installment due", "text" to "Pay installment ${paid.size + 1} of ${plan.size()}", "amount" to next.int("amount")),
            "paidInstallmentSummary" to obj("installmentNumbers" to JsonArray().apply { (1..paid.size).forEach { add(it) } }))
    }
    fun discount(c: JsonObject, u: JsonObject) = claimed(c, u)?.let { coupon(it.int("couponId")).int("amount") } ?: 0
    fun payable(c: JsonObject, u: JsonObject) = installments(c, u)?.int("amount") ?: (c.int("price")!! - discount(c, u))

    fun order(id: String?) = list("orders").firstOrNull { it.get("orderId").asString == id }
    fun newOrder(u: JsonObject, courseIds: List<Int>, amount: Long?, vararg more: Pair<String, Any?>): JsonObject {
        val orders = seed.getAsJsonArray("orders")
        val n = orders.size() + 1
        val o = obj("orderId" to "order-$n", "gatewayOrderId" to "gw-$n", "userId" to u.int("id"), "courseList" to JsonArray().apply { courseIds.forEach { add(it) } },
            "amount" to amount, "state" to "created", *more)
        orders.add(o)
        return o
    }
    /** A paid order buys its courses, or, when it names an installment plan, pays the installment due. */
    fun pay(o: JsonObject, transactionId: JsonElement) {
        o.addProperty("state", "paid")
        o.add("paymentTransactionId", transactionId)
        val userId = o.int("userId")!!
        o.getAsJsonArray("courseList").map { course(it.asInt) }.forEach { c ->
            val due = if (o.int("installmentId") == c.int("id")) installments(c, obj("id" to userId)) else null
            if (due != null) {
                val paid = c.getAsJsonObject("paidInstallments").getAsJsonArray(userId.toString())
                paid.add(due.int("activeInstallmentId"))
                c.getAsJsonObject("activeInstallments")?.remove(userId.toString())
                if (paid.size() < c.getAsJsonArray("installments").size()) return@forEach
            }
            if (!purchased(c, obj("id" to userId)))
                seed.getAsJsonArray("purchases").add(obj("userId" to userId, "courseId" to c.int("id")))
        }
    }

    fun overview(c: JsonObject, u: JsonObject): JsonObject {
        val id = c.int("id")!!
        val own = if (owns(c, u)) 1 else 0
        val discount = discount(c, u)
        val url = "https://valmera.example/c/$id"
        return obj(
            "details" to obj("name" to c.get("name").asString),
            "metadata" to obj("id" to id, "price" to c.int("price"), "isPurchased" to (if (purchased(c, u)) 1 else 0),
                "isPublished" to c.int("isPublished"), "isFeatured" to c.int("isFeatured"), "isOwn" to own, "isMoreOptionEnabled" to own,
                "canEditCourse" to own, "canPublishCourse" to own, "canDeleteCourse" to own, "canMarkAsFeatured" to own,
                "canEditPermissions" to own, "toShowShareObjects" to 1, "hasCoupon" to (if (discount > 0) 1 else 0),
                "isRecommendedCourseAvailable" to (if ((c.getAsJsonArray("bundle")?.size() ?: 0) > 0) 1 else 0),
                "tncUrl" to c.get("tncUrl")?.asString, "singlePaymentLink" to c.get("singlePaymentLink")?.asString),
            "createdBy" to obj("sharedPermissions" to c.get("sharedPermissions")),
            "priceDetails" to obj("coursePrice" to c.int("price"), "totalPayableAmount" to payable(c, u), "isPreview" to c.int("isPreview")),
            "socialLinks" to obj("copyUrl" to url, "moreAppsText" to "More apps", "links" to JsonArray().apply {
                listOf("WHATSAPP" to "WhatsApp", "TELEGRAM" to "Telegram", "MOREAPPS" to "More").forEach { (type, app) ->
                    add(obj("type" to type, "appName" to app, "shareUrl" to url, "shareText" to "Join ${c.get("name").asString} $url"))
                }
            }),
            "states" to seed.get("states"),
            "installments" to installments(c, u),
            "courseListUrl" to "courses/related/$id")
    }
}

fun StubServer.courseRoutes() = with(Courses(this)) {
    fun JsonElement?.body() = this!!.asJsonObject
    fun ownerAction(call: Call, id: Int, action: String, change: (JsonObject) -> Unit): Reply {
        val c = course(id)
        if (!owns(c, signedIn(call.token, 400))) return Reply.error(406, "Only the course's tutor can $action it")
        change(c)
        return Reply.ok(success("Course ${action.removeSuffix("e")}ed"))
    }
    route("GET", "courses/{id}/details") { call ->
        val c = course(call.path.getValue("id").toInt())
        c.get("blocked")?.let { return@route Reply.error(406, it.asString) }
        Reply.data(obj("overViewCourseModel" to overview(c, signedIn(call.token, 400))))
    }
    route("GET", "courses/{id}/tabs") { call ->
        Reply.data(obj("tabs" to (course(call.path.getValue("id").toInt()).get("tabs") ?: JsonArray())))
    }
    route("GET", "batches/{code}/tabs") { call ->
        val batch = list("batches").first { it.get("code").asString == call.path["code"] }
        Reply.data(obj("tabs" to (course(batch.int("courseId")!!).get("tabs") ?: JsonArray())))
    }
    route("POST", "courses/status") { call ->
        val b = call.body.body()
        val c = course(b.int("courseId")!!)
        if (b.int("status") == 1 && c.int("price") == 0) return@route Reply.error(406, "Set a price before publishing")
        ownerAction(call, c.int("id")!!, if (b.int("status") == 1) "publish" else "unpublish") { it.addProperty("isPublished", b.int("status")) }
    }
    route("POST", "courses/featured") { call ->
        val b = call.body.body()
        if (b.int("status") == 1 && course(b.int("courseId")!!).int("isPublished") != 1) return@route Reply.error(406, "Only published courses can be featured")
        ownerAction(call, b.int("courseId")!!, "feature") { it.addProperty("isFeatured", b.int("status")) }
    }
    route("DELETE", "courses/{id}") { call ->
        val id = call.path.getValue("id").toInt()
        if (list("purchases").any { it.int("courseId") == id }) return@route Reply.error(406, "Students have bought this course")
        ownerAction(call, id, "remove") { seed.getAsJsonArray("courses").remove(it) }
    }
    route("PUT", "courses/{id}/permissions") { call ->
        ownerAction(call, call.path.getValue("id").toInt(), "update") { c ->
            c.getAsJsonArray("sharedPermissions").map { it.asJsonObject }.forEach { p ->
                call.body.body().get(p.get("key").asString)?.let { p.add("status", it) }
            }
        }
    }
    route("POST", "courses/like") { call ->
        val b = call.body.body()
        val u = signedIn(call.token, 400)
        seed.getAsJsonArray("likes").removeAll { it.asJsonObject.int("userId") == u.int("id") && it.asJsonObject.int("courseId") == b.int("courseId") }
        if (b.int("status") == 1) seed.getAsJsonArray("likes").add(obj("userId" to u.int("id"), "courseId" to b.int("courseId")))
        Reply.ok(obj("message" to if (b.int("status") == 1) "Course liked" else "Like removed", "data" to obj("status" to b.int("status"))))
    }
    route("POST", "library") { call ->
        val courseId = call.body.body().int("courseId")!!
        course(courseId)
        seed.getAsJsonArray("library").add(obj("userId" to signedIn(call.token, 400).int("id"), "courseId" to courseId))
        Reply.ok(success("Course added to your library"))
    }
    route("GET", "courses/related/{id}") { call ->
        val id = call.path.getValue("id").toInt()
        Reply.ok(obj("courseList" to JsonArray().apply {
            list("courses").filter { it.int("id") != id && it.int("isPublished") == 1 }.forEach { add(obj("id" to it.int("id"), "name" to it.get("name").asString)) }
        }))
    }
    route("GET", "courses/{id}/lives") { call ->
        val offset = call.query.getValue("offset").toInt()
        val lives = list("lives").filter { it.int("courseId") == call.path.getValue("id").toInt() }
        Reply.data(obj("lives" to JsonArray().apply { lives.drop(offset).take(call.query.getValue("limit").toInt()).forEach { add(it) } }))
    }
    fun liveToken(call: Call, student: Boolean): Reply {
        val u = signedIn(call.token, 400)
        val live = list("lives").first { it.int("id") == call.body.body().int("liveSessionId") }
        val c = course(live.int("courseId")!!)
        if (if (student) !purchased(c, u) else !owns(c, u)) return Reply.error(406, "Buy the course to join its live classes")
        return Reply.data(obj("token" to "live-${live.int("id")}-user-${u.int("id")}", "channel" to "course-${c.int("id")}-live-${live.int("id")}"))
    }
    route("POST", "live/token") { call -> liveToken(call, true) }
    route("POST", "live/classroom/token") { call -> liveToken(call, false) }

    // GraphQL-shaped calls: the token and the course travel in the variables.
    route("POST", "graphql/query") { call ->
        val v = call.body.body().getAsJsonObject("variables")
        val c = course(v.get("courseId").asString.toInt())
        val u = signedIn(v.get("token").asString, 400)
        // This stub picks between the coupon page and the price label by whether the query text
        // contains $offset, and each branch answers fixed fields; a GraphQL server would run the
        // query and return only the fields it selects.
        if (call.body.body().get("query").asString.contains("\$offset")) {
            val all = list("coupons").filter { it.int("courseId") == c.int("id") }
            val page = all.drop(v.int("offset")!!).take(v.int("limit")!!)
            Reply.data(obj("coupons" to JsonArray().apply { page.forEach { add(obj("coupon" to it)) } }, "totalCount" to all.size))
        } else {
            val redeem = claimed(c, u)
            Reply.data(obj("coursePrice" to JsonArray().apply { add(obj("id" to c.int("id"), "name" to c.get("name").asString, "price" to c.int("price"))) },
                "label" to obj("payableAmount" to payable(c, u), "redeemId" to redeem?.get("id")?.asString),
                "coupons" to JsonArray().apply { redeem?.let { add(obj("coupon" to coupon(it.int("couponId")))) } }))
        }
    }
    route("POST", "graphql/mutation") { call ->
        val v = call.body.body().getAsJsonObject("variables")
        val u = signedIn(v.get("token").asString, 400)
        val redeems = seed.getAsJsonArray("redeems")
        // This stub tells the mutations apart only by whether the query text contains reverse(,
        // and any other mutation text claims a coupon; a GraphQL server would parse the mutation
        // and run the operation it names.
        if (call.body.body().get("query").asString.contains("reverse(")) {
            val redeem = list("redeems").firstOrNull { it.get("id").asString == v.get("redemptionId").asString && it.int("userId") == u.int("id") }
                ?: return@route Reply.errors("No such coupon redemption")
            redeem.addProperty("state", "REVERSED")
            Reply.data(obj("id" to redeem.get("id").asString))
        } else {
            val courseId = v.get("courseId").asString.toInt()
            val coupon = list("coupons").firstOrNull { it.get("code").asString == v.get("code").asString && it.int("courseId") == courseId }
                ?: return@route Reply.errors("This coupon is not valid for this course")
            claimed(course(courseId), u)?.addProperty("state", "REVERSED")
            val id = "redeem-${redeems.size() + 1}"
            redeems.add(obj("id" to id, "userId" to u.int("id"), "courseId" to courseId, "couponId" to coupon.int("id"), "state" to "CLAIMED"))
            Reply.data(obj("id" to id))
        }
    }
    // This stub does not read the query text and counts only the first id in courseIds; a GraphQL
    // server would answer the fields the query selects.
    route("POST", "graphql/optimum") { call ->
        val v = call.body.body().getAsJsonObject("variables")
        val courseId = v.getAsJsonArray("courseIds")[0].asString.toInt()
        val best = list("coupons").filter { it.int("courseId") == courseId }.maxByOrNull { it.int("amount")!! }
        Reply.data(obj("optimumCoupon" to best?.let { obj("coupon" to it, "maxDiscount" to it.int("amount"), "hasCoupon" to true) }))
    }

    // Orders: created for a course the caller does not own yet, then paid through the gateway.
    route("POST", "orders") { call ->
        val b = call.body.body()
        val c = course(b.getAsJsonArray("courseList")[0].asInt)
        val u = signedIn(call.token, 400)
        if (purchased(c, u)) return@route Reply.error(406, "You already have this course")
        val o = newOrder(u, listOf(c.int("id")!!), b.long("currentAmount"), "installmentId" to b.int("installmentId"))
        Reply.ok(obj("status" to "success", "data" to obj("orderId" to o.get("orderId"), "gatewayOrderId" to o.get("gatewayOrderId"), "gatewayTimeout" to 900)))
    }
    route("POST", "orders/payload") { call ->
        val o = order(call.body.body().get("orderId").asString) ?: return@route Reply.error(404, "No such order")
        Reply.data(obj("gatewayId" to 3, "payload" to obj("orderId" to o.get("orderId").asString, "amount" to o.int("amount"))))
    }
    route("POST", "orders/subscribe") { call ->
        val b = call.body.body()
        val o = order(b.get("orderId").asString) ?: return@route Reply.error(404, "No such order")
        if (b.get("paymentTransactionId").asString.isEmpty()) return@route Reply.error(406, "The payment was not received")
        pay(o, b.get("paymentTransactionId"))
        Reply.data(obj("showMessage" to 0))
    }
    route("POST", "courses/installments/active") { call ->
        val b = call.body.body()
        val c = course(b.int("courseId")!!)
        val active = c.getAsJsonObject("activeInstallments") ?: JsonObject().also { c.add("activeInstallments", it) }
        active.addProperty(signedIn(call.token, 400).int("id").toString(), b.int("activeInstallmentId"))
        Reply.ok(success("Installment selected"))
    }
    route("GET", "courses/{id}/contents") { call ->
        Reply.data(course(call.path.getValue("id").toInt()).get("contents") ?: JsonArray())
    }
    route("GET", "surveys/hash") { call ->
        val survey = list("surveys").firstOrNull { it.get("screen").asString == call.query["screen"] && it.get("param").asString == call.query["param"] }
        Reply.data(survey)
    }
}
