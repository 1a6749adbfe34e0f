/*
 * inflate always inflates the row unattached and adds it to the parent itself when asked.
 * setLocaleModel only stores the model, and the row's text changes only on executePendingBindings.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.data.model.LocaleModel
import co.valmera.yasir.R

/**
 * Hand-written binding of layout item_locale: the row shows its localeModel's name.
 */
class ItemLocaleBinding private constructor(val root: View, private val localeName: TextView) {

    private var localeModel: LocaleModel? = null

    fun setLocaleModel(localeModel: LocaleModel?) {
        this.localeModel = localeModel
    }

    fun executePendingBindings() {
        // A null model clears the text.
        localeName.text = localeModel?.name
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemLocaleBinding {
            val root = inflater.inflate(R.layout.item_locale, parent, false)
            if (attachToParent) parent?.addView(root)
            return ItemLocaleBinding(root, root.findViewById(R.id.localeName))
        }
    }
}
