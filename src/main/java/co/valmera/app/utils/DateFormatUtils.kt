package co.valmera.app.utils

import co.valmera.app.data.model.base.NameId

/** Text the screens build from data. */
object DateFormatUtils {

    /** The selected items' names, comma separated. */
    @JvmStatic
    fun getNamesText(items: ArrayList<NameId>): CharSequence = items.filter { it.isSelected }.joinToString(", ") { it.name.orEmpty() }
}
