/*
 * Stand-in backend routes for the course content screen: overview, coupons, folders, orders,
 * payments and subscriptions (see StubServer).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun StubServer.contentRoutes() {
    val seed = store.getAsJsonObject("content")
    val orders = seed.getAsJsonArray("orders")
    val purchases = seed.getAsJsonArray("purchases")
    fun course(call: Call) = seed.getAsJsonArray("courses").map { it.asJsonObject }
        .firstOrNull { it.get("id").asString == call.path["courseId"] }
    fun purchased(id: Int) = purchases.any { it.asInt == id }

    route("GET", "courses/{courseId}/overview") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        val id = c.get("id").asInt
        Reply.data(JsonObject().apply {
            add("overViewCourseModel", JsonObject().apply {
                add("details", JsonObject().apply { add("name", c.get("name")) })
                add("states", c.get("states"))
                add("priceDetails", JsonObject().apply {
                    add("isPreview", c.get("isPreview"))
                    addProperty("totalPayableAmount", if (purchased(id)) 0 else c.get("price").asLong)
                })
                add("metadata", JsonObject().apply {
                    addProperty("isPurchased", if (purchased(id)) 1 else 0)
                    add("isRecommendedCourseAvailable", c.get("recommended"))
                    addProperty("price", c.get("price").asLong / 100f)
                })
                add("installments", c.get("installments"))
            })
        })
    }

    route("GET", "courses/{courseId}/coupons") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        Reply.data(JsonObject().apply { add("label", c.get("coupon") ?: JsonObject()) })
    }

    route("GET", "courses/{courseId}/folders/{folderId}") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        Reply.data(c.getAsJsonObject("folders").get(call.path["folderId"]) ?: JsonArray())
    }

    route("POST", "courses/{courseId}/orders") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        val body = call.body!!.asJsonObject
        if (purchased(c.get("id").asInt) && !body.has("installmentId")) return@route Reply.error(406, "Course already purchased")
        val n = orders.size() + 1
        orders.add(body.deepCopy().apply {
            addProperty("orderId", "order-$n"); addProperty("courseId", c.get("id").asInt); addProperty("paid", false)
        })
        Reply.data(JsonObject().apply {
            addProperty("orderId", "order-$n"); addProperty("gatewayOrderId", "gw-$n"); addProperty("timeout", 900)
        })
    }

    route("POST", "courses/{courseId}/payments") { call ->
        val c = course(call) ?: return@route Reply.error(404, "No such course")
        val orderId = call.body!!.asJsonObject.get("orderId")?.asString
        if (orders.none { it.asJsonObject.get("orderId").asString == orderId }) return@route Reply.error(406, "No such order")
        Reply.ok(JsonObject().apply {
            add("gatewayId", c.get("gatewayId"))
            add("payload", JsonObject().apply { addProperty("redirect_url", "${url}pay/$orderId") })
        })
    }

    route("POST", "courses/subscriptions") { call ->
        val body = call.body!!.asJsonObject
        val order = orders.map { it.asJsonObject }.firstOrNull { it.get("orderId").asString == body.get("orderId")?.asString }
            ?: return@route Reply.error(406, "No such order")
        if (body.get("paymentId")?.asString.isNullOrEmpty()) return@route Reply.error(406, "Payment missing")
        order.addProperty("paid", true)
        order.add("paymentId", body.get("paymentId"))
        val courseId = order.get("courseId").asInt
        if (!purchased(courseId)) purchases.add(courseId)
        Reply.ok(JsonObject().apply { addProperty("status", "success") })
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
