/*
 * Stand-in backend routes for the bundle recommendation screen (see StubServer): the bundle of a
 * course, the prices and claimed coupon of chosen courses (GraphQL), the cart and the subscription
 * after payment, all over the course store (see Courses).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun StubServer.bundleRoutes() {
    val courses = Courses(this)
    fun claimed(ids: List<Int>, u: JsonObject) = ids.firstNotNullOfOrNull { courses.claimed(courses.course(it), u) }
    fun payable(ids: List<Int>, redeem: JsonObject?) = ids.sumOf { courses.course(it).get("price").asLong } -
        (redeem?.let { courses.coupon(it.int("couponId")).get("amount").asLong } ?: 0)

    route("GET", "bundles") { call ->
        val id = call.query["courseId"]?.toIntOrNull() ?: -1
        val primary = courses.find(id) ?: return@route Reply.errors("No course $id")
        Reply.data(JsonObject().apply {
            primary.getAsJsonArray("bundle")?.forEach { addProperty(it.asString, courses.course(it.asInt).get("name").asString) }
        })
    }

    // In this stub the body's query text is not read, so coupons are answered with coursePrice,
    // label and coupons whatever the query selects; a GraphQL server returns only the fields the
    // query asks for.
    route("POST", "bundles/coupons") { call ->
        val variables = call.body!!.asJsonObject.getAsJsonObject("variables")
        val u = user(call.variablesToken) ?: return@route Reply.errors("Please log in again")
        val ids = variables.getAsJsonArray("courseIds").map { it.asString.toInt() }.distinct()
        ids.firstOrNull { courses.find(it) == null }?.let { return@route Reply.errors("No course $it") }
        val redeem = claimed(ids, u)
        Reply.data(JsonObject().apply {
            add("coursePrice", JsonArray().apply {
                ids.map { courses.course(it) }.forEach { add(obj("id" to it.int("id"), "name" to it.get("name").asString, "price" to it.int("price"))) }
            })
            add("label", JsonObject().apply {
                addProperty("payableAmount", payable(ids, redeem))
                addProperty("redeemId", redeem?.get("id")?.asString)
            })
            add("coupons", JsonArray().apply { redeem?.let { add(JsonObject().apply { add("coupon", courses.coupon(it.int("couponId"))) }) } })
        })
    }

    route("POST", "bundles/cart") { call ->
        val u = signedIn(call.token)
        val body = call.body!!.asJsonObject
        val ids = body.getAsJsonArray("courseList").map { it.asInt }
        if (ids.isEmpty()) return@route Reply.error(406, "The cart is empty")
        ids.firstOrNull { courses.find(it) == null }?.let { return@route Reply.error(406, "No course $it") }
        val redeem = body.str("redemptionId")?.let { id -> claimed(ids, u)?.takeIf { it.get("id").asString == id } }
        val order = courses.newOrder(u, ids, payable(ids, redeem))
        Reply.ok(JsonObject().apply {
            add("data", JsonObject().apply { add("orderId", order.get("orderId")) })
            addProperty("status", "created")
        })
    }

    route("POST", "bundles/subscribe") { call ->
        val body = call.body!!.asJsonObject
        val orderId = body.str("orderId")
        val order = courses.order(orderId)
        when {
            order == null -> Reply.error(406, "No order $orderId")
            order.get("state").asString == "paid" -> Reply.error(406, "Order $orderId is already paid")
            body.get("paymentTransactionId")?.asString.isNullOrEmpty() -> Reply.error(406, "No payment for order $orderId")
            else -> {
                courses.pay(order, body.get("paymentTransactionId"))
                Reply.ok(success())
            }
        }
    }
}
