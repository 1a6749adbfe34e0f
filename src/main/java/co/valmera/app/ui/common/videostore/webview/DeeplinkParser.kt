package co.valmera.app.ui.common.videostore.webview

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import com.google.gson.Gson
import com.google.gson.JsonParser

/** Reads the JSON the store page sends: a deeplink (V1 may wrap it under "deeplink") or a content item. */
object DeeplinkParser {
    private val gson = Gson()

    fun parseDeeplink(json: String?): DeeplinkModel? = runCatching { gson.fromJson(json, DeeplinkModel::class.java) }.getOrNull()

    fun parseDeeplinkV1(json: String?): DeeplinkModel? = runCatching {
        val obj = JsonParser.parseString(json).asJsonObject
        gson.fromJson(if (obj.has("deeplink")) obj.get("deeplink") else obj, DeeplinkModel::class.java)
    }.getOrNull()

    fun parseContent(json: String?): ContentBaseModel? = runCatching { gson.fromJson(json, ContentBaseModel::class.java) }.getOrNull()
}
