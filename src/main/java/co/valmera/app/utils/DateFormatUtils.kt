package co.valmera.app.utils

import android.content.Context
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.extensions.BooleanUtils

object DateFormatUtils {
    fun isTextNotEmpty(text: String?): Boolean = BooleanUtils.isNotNullOrEmpty(text)

    /** The selected items' names, comma separated. */
    @JvmStatic
    fun getNamesText(items: ArrayList<NameId>): CharSequence = items.filter { it.isSelected }.joinToString(", ") { it.name.orEmpty() }

    /** The org's dialling code, 91 when it names none. */
    @JvmStatic
    fun getCountryCode(context: Context): String =
        (context.applicationContext as ValmeraApplication).component.dataManager().organizationDetails?.countryCode ?: "91"

    /** A number as the server keeps it: digits only, without a leading 0 or the country code. */
    @JvmStatic
    fun normalizeMobile(mobile: String, countryCode: String): String? {
        val digits = mobile.filter { it.isDigit() }.removePrefix("0")
        return if (digits.length > 10 && digits.startsWith(countryCode)) digits.removePrefix(countryCode) else digits
    }

    /** True when the value contains the query, ignoring case. */
    fun matchesQuery(value: String?, query: String): Boolean = value?.contains(query, ignoreCase = true) == true
}
