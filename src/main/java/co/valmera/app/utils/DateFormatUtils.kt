package co.valmera.app.utils

object DateFormatUtils {
    fun isTextNotEmpty(text: String?): Boolean = !text.isNullOrBlank()

    /** True when the value contains the query, ignoring case. */
    fun matchesQuery(value: String?, query: String): Boolean = value?.contains(query, ignoreCase = true) == true
}
