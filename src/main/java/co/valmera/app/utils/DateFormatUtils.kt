package co.valmera.app.utils

object DateFormatUtils {
    fun isTextNotEmpty(text: String?): Boolean = !text.isNullOrBlank()
}
