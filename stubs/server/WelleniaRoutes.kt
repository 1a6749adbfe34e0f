/*
 * Stand-in backend routes for the dynamic card pages (see StubServer): GraphQL-shaped card queries.
 * A tab's query names its list of cards; a card's query names the card, whose payload each route
 * answers when the card is of the route's type.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.UUID

fun StubServer.welleniaRoutes() {
    val seed = store.getAsJsonObject("wellenia")
    val cards = seed.getAsJsonObject("cards")

    /** The payload of the card the query names, when this route serves cards of its type. */
    fun card(call: Call, route: String, payload: (JsonObject) -> JsonElement? = { it.get("data") }): Reply {
        signedIn(call.variablesToken)
        val query = call.body!!.asJsonObject.get("query").asString
        val card = cards.getAsJsonObject(query) ?: return Reply.error(404, "No card $query")
        val type = card.get("type").asString
        val serves = type == route || (route == "dynamic_card" && card.get("common")?.asBoolean == true) ||
            (route == "carousel_cards_with_text" && type.startsWith(route))
        return when {
            !serves -> Reply.error(404, "$query is not a $route card")
            card.get("down")?.asBoolean == true -> Reply(503, JsonObject())
            else -> Reply.data(payload(card))
        }
    }

    listOf(
        "staggered_text", "purchase_course_design_card", "empty_resource", "carousel_cards_with_text", "action_carousel",
        "dynamic_schedule", "continue", "carousel_events", "games_listing", "simple_cta_heading", "banner_carousel",
        "listing_without_filter_sort", "share", "feedback_star", "ez_credit", "onboarding_progress", "text_list",
        "feedback_content_rating", "course_image_carousel_description", "payment_carousel_cards", "upcoming_live_classes",
        "stats", "listing_videos", "share_app_new", "stats_tiles_card", "live", "info_1", "focus_content", "jw_inline_list",
        "course_listing_filter_sort_1", "course_image_carousel_new", "dynamic_card", "fixed", "web_view", "your_schedule"
    ).forEach { name -> route("POST", "wellenia/$name") { card(it, name) } }

    route("POST", "wellenia/safety_net") { call ->
        card(call, "safety_net") {
            JsonObject().apply { add("apiKey", seed.get("safetyNetApiKey")); addProperty("nonce", UUID.randomUUID().toString()) }
        }
    }

    route("POST", "wellenia/home_cards") { call ->
        signedIn(call.variablesToken)
        if (seed.get("down")?.asBoolean == true) return@route Reply(503, JsonObject())
        val names = seed.getAsJsonObject("screens").getAsJsonArray(call.body!!.asJsonObject.get("query").asString) ?: JsonArray()
        val list = JsonArray()
        names.forEach { name ->
            val card = cards.getAsJsonObject(name.asString)
            list.add(JsonObject().apply {
                add("type", card.get("type")); add("query", name); add("cacheKey", card.get("cacheKey")); add("common", card.get("common"))
            })
        }
        Reply.data(JsonObject().apply { add("withAuth", JsonObject().apply { add("cards", list) }) })
    }

    route("POST", "wellenia/deeplink") { call ->
        val paramOne = call.query["paramOne"]
        signedIn(call.token)
        when {
            paramOne.isNullOrEmpty() -> Reply.error(400, "Nothing to save the selection for")
            else -> {
                seed.getAsJsonObject("selections").add(paramOne, call.body)
                Reply.ok(success())
            }
        }
    }
}
