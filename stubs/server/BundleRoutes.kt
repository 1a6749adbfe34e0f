/*
 * Stand-in backend routes for the bundle recommendation screen (see StubServer): the bundle of a
 * course, the prices and claimed coupon of chosen courses (GraphQL), the cart and the subscription
 * after payment.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun StubServer.bundleRoutes() {
    val seed = store.getAsJsonObject("bundle")
    val courses = seed.getAsJsonArray("courses").map { it.asJsonObject }
    val orders = seed.getAsJsonArray("orders")
    fun course(id: Int) = courses.firstOrNull { it.get("id").asInt == id }
    fun errors(message: String) = Reply.ok(JsonObject().apply {
        add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", message) }) })
    })
    fun claimed(ids: List<Int>) = seed.getAsJsonArray("redeems").map { it.asJsonObject }.firstOrNull { redeem ->
        redeem.get("state").asString == "CLAIMED" &&
            redeem.getAsJsonObject("coupon").getAsJsonArray("courseIds").any { it.asInt in ids }
    }
    fun payable(ids: List<Int>, redeem: JsonObject?) = ids.sumOf { course(it)!!.get("price").asLong } -
        (redeem?.getAsJsonObject("coupon")?.get("amount")?.asLong ?: 0)

    route("GET", "bundles") { call ->
        val id = call.query["courseId"]?.toIntOrNull() ?: -1
        val primary = course(id) ?: return@route errors("No course $id")
        Reply.data(JsonObject().apply {
            primary.getAsJsonArray("bundle").forEach { addProperty(it.asString, course(it.asInt)!!.get("name").asString) }
        })
    }

    route("POST", "bundles/coupons") { call ->
        val variables = call.body!!.asJsonObject.getAsJsonObject("variables")
        if (variables.get("token")?.isJsonNull != false) return@route errors("Please log in again")
        val ids = variables.getAsJsonArray("courseIds").map { it.asString.toInt() }.distinct()
        ids.firstOrNull { course(it) == null }?.let { return@route errors("No course $it") }
        val redeem = claimed(ids)
        Reply.data(JsonObject().apply {
            add("coursePrice", JsonArray().apply {
                ids.forEach { id -> add(course(id)!!.deepCopy().apply { remove("bundle") }) }
            })
            add("label", JsonObject().apply {
                addProperty("payableAmount", payable(ids, redeem))
                addProperty("redeemId", redeem?.get("id")?.asString)
            })
            add("coupons", JsonArray().apply { redeem?.let { add(JsonObject().apply { add("coupon", it.get("coupon")) }) } })
        })
    }

    route("POST", "bundles/cart") { call ->
        val body = call.body!!.asJsonObject
        val ids = body.getAsJsonArray("courseList").map { it.asInt }
        if (ids.isEmpty()) return@route Reply.error(406, "The cart is empty")
        ids.firstOrNull { course(it) == null }?.let { return@route Reply.error(406, "No course $it") }
        val redeem = body.get("redemptionId")?.takeIf { !it.isJsonNull }
            ?.let { id -> claimed(ids)?.takeIf { it.get("id").asString == id.asString } }
        val order = JsonObject().apply {
            addProperty("id", "order-${orders.size() + 1}")
            add("courseList", body.get("courseList"))
            addProperty("amount", payable(ids, redeem))
            addProperty("status", "created")
        }
        orders.add(order)
        Reply.ok(JsonObject().apply {
            add("data", JsonObject().apply { add("orderId", order.get("id")) })
            addProperty("status", "created")
        })
    }

    route("POST", "bundles/subscribe") { call ->
        val body = call.body!!.asJsonObject
        val orderId = body.get("orderId")?.takeIf { !it.isJsonNull }?.asString
        val order = orders.map { it.asJsonObject }.firstOrNull { it.get("id").asString == orderId }
        when {
            order == null -> Reply.error(406, "No order $orderId")
            order.get("status").asString == "paid" -> Reply.error(406, "Order $orderId is already paid")
            body.get("paymentTransactionId")?.asString.isNullOrEmpty() -> Reply.error(406, "No payment for order $orderId")
            else -> {
                order.addProperty("status", "paid")
                order.add("paymentTransactionId", body.get("paymentTransactionId"))
                order.getAsJsonArray("courseList").forEach { seed.getAsJsonArray("subscriptions").add(it) }
                Reply.ok(JsonObject().apply { addProperty("status", "success") })
            }
        }
    }
}
