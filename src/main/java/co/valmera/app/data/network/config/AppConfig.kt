package co.valmera.app.data.network.config

/**
 * Build settings of the app. The API base URL is a setting: localhost by default, pointed
 * elsewhere by whoever starts the app (tests and the start point it at the stand-in server).
 */
object AppConfig {

    @JvmStatic
    var baseUrl: String = "http://localhost:8080/"

    @JvmStatic
    fun getAppId(): String = "1"

    @JvmStatic
    fun getFlavor(): String = "valmera"
}
