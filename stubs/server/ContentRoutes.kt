/*
 * Stand-in backend routes for the course content screen: overview, coupons, folders, orders,
 * payments and subscriptions over the course store (see Courses), test stats and files (see StubServer).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun StubServer.contentRoutes() {
    val seed = store.getAsJsonObject("content")
    val courses = Courses(this)
    fun course(call: Call) = courses.find(call.path["courseId"]?.toIntOrNull())

    route("GET", "courses/{courseId}/overview") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        val u = signedIn(call.token)
        Reply.data(obj("overViewCourseModel" to courses.overview(c, u)))
    }

    route("GET", "courses/{courseId}/coupons") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        val u = signedIn(call.token)
        val redeem = courses.claimed(c, u)
        Reply.data(obj("label" to obj("payableAmount" to courses.payable(c, u), "redeemId" to redeem?.get("id")?.asString,
            "text" to redeem?.let { courses.coupon(it.int("couponId")).get("code").asString })))
    }

    route("GET", "courses/{courseId}/folders/{folderId}") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        Reply.data(c.getAsJsonObject("folders")?.get(call.path["folderId"]) ?: JsonArray())
    }

    route("POST", "courses/{courseId}/orders") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        val u = signedIn(call.token)
        val body = call.body!!.asJsonObject
        if (courses.purchased(c, u) && !body.has("installmentId")) return@route Reply.error(406, "Course already purchased")
        val o = courses.newOrder(u, listOf(c.int("id")!!), body.get("amount")?.asLong,
            "couponCode" to body.get("couponCode"), "redemptionId" to body.get("redemptionId"), "installmentId" to body.get("installmentId"))
        Reply.data(obj("orderId" to o.get("orderId"), "gatewayOrderId" to o.get("gatewayOrderId"), "timeout" to 900))
    }

    route("POST", "courses/{courseId}/payments") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        val orderId = call.body!!.asJsonObject.get("orderId")?.asString
        courses.order(orderId) ?: return@route Reply.error(406, "No such order")
        Reply.ok(obj("gatewayId" to c.get("gatewayId"), "payload" to obj("redirect_url" to "${url}pay/$orderId")))
    }

    /** The gateway's page for an order: what it pays, and for which course. */
    route("GET", "pay/{orderId}") { call ->
        val o = courses.order(call.path["orderId"]) ?: return@route Reply.page(404, "<html><body>No such order</body></html>")
        val names = o.getAsJsonArray("courseList").joinToString { courses.course(it.asInt).get("name").asString }
        val amount = "%.2f".format((o.long("amount") ?: 0) / 100.0)
        Reply.page(200, "<html><body>Pay $amount for $names (${o.get("orderId").asString}, ${o.get("state").asString})</body></html>")
    }

    route("POST", "courses/subscriptions") { call ->
        val body = call.body!!.asJsonObject
        val order = courses.order(body.get("orderId")?.asString) ?: return@route Reply.error(406, "No such order")
        if (body.get("paymentId")?.asString.isNullOrEmpty()) return@route Reply.error(406, "Payment missing")
        courses.pay(order, body.get("paymentId"))
        Reply.ok(success())
    }

    route("GET", "tests/{testId}/stats") { call ->
        val testId = call.path.getValue("testId")
        val userId = call.query.getValue("userId").toInt()
        val all = seed.getAsJsonArray("testAttempts").map { it.asJsonObject }.filter { it.get("testId").asString == testId }
        val mine = all.filter { it.get("userId").asInt == userId }
        if (mine.isEmpty()) return@route Reply.error(404, "No attempts of $testId")
        val firsts = all.groupBy { it.get("userId").asInt }.map { it.value.first().get("scoredMarks").asFloat }
        fun attempt(a: JsonObject, n: Int) = JsonObject().apply {
            val score = a.get("scoredMarks").asFloat
            addProperty("scoredMarks", score)
            add("maxMarks", a.get("maxMarks"))
            add("studentObtainedGrade", a.get("grade"))
            add("studentTimeTaken", a.get("timeTaken"))
            add("isEvaluated", a.get("isEvaluated"))
            add("submissionTime", a.get("submissionTime"))
            add("sectionsList", a.get("sections"))
            addProperty("solutionUrl", "${url}solutions/$testId/$n")
            addProperty("rank", 1 + firsts.count { it > score })
            addProperty("avgMarks", firsts.average())
            addProperty("maxScoredMarks", firsts.maxOrNull())
        }
        Reply.data(JsonObject().apply {
            addProperty("resultLabel", if (mine[0].get("isEvaluated").asBoolean) "Result declared" else "Result awaited")
            add("firstAttempt", attempt(mine[0], 1))
            if (mine.size > 1) add("lastAttempt", attempt(mine.last(), mine.size))
        })
    }

    route("GET", "files/{name}") { call ->
        val content = seed.getAsJsonObject("files").get(call.path.getValue("name")) ?: return@route Reply.error(404, "No such file")
        Reply.ok(content)
    }
}
