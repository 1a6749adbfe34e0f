package co.valmera.app.utils

object DateFormatUtils {

    /** True when the value contains the query, ignoring case. */
    fun matchesQuery(value: String?, query: String): Boolean = value?.contains(query, ignoreCase = true) == true
}
