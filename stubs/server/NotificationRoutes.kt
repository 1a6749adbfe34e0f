/*
 * Stand-in backend routes for the notification screens (see StubServer).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun StubServer.notificationRoutes() {
    val seed = store.getAsJsonObject("notifications")
    val notifications = seed.getAsJsonArray("notifications")

    route("GET", "notifications/landing") { call ->
        val orgId = call.query.getValue("orgId").toInt()
        signedIn(call.token)
        if (seed.getAsJsonArray("disabledOrgs").any { it.asInt == orgId })
            return@route Reply.error(406, "Notifications are off for this organisation")
        Reply.data(JsonObject().apply {
            addProperty("title", seed.get("title").asString)
            add("notifications", notifications)
        })
    }

    route("DELETE", "notifications/{id}") { call ->
        val id = call.path.getValue("id").toInt()
        val item = notifications.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
        when {
            item == null -> Reply.error(404, "No notification $id")
            item.get("locked")?.asBoolean == true -> Reply.error(406, "Notification $id cannot be deleted")
            else -> {
                notifications.remove(item)
                Reply.ok(success())
            }
        }
    }

    route("GET", "notifications/recipients") { call ->
        val type = call.query.getValue("type")
        val names = seed.getAsJsonArray("recipients").map { it.asJsonObject }
            .filter { it.get("type").asString == type }
            .map { it.get("name").asString }
        Reply.ok(JsonObject().apply {
            addProperty("totalCount", names.size)
            add("recipients", JsonArray().apply { names.forEach { add(it) } })
        })
    }

    route("GET", "notifications/templates/{templateId}") { call ->
        val id = call.path.getValue("templateId")
        val template = seed.getAsJsonArray("templates").map { it.asJsonObject }
            .firstOrNull { it.get("id").asString == id }
        if (template == null) Reply.error(404, "No template $id") else Reply.data(template)
    }
}
