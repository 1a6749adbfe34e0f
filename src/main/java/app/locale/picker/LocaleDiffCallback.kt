/*
 * Treats two locales as the same row when language and country match, and as unchanged only when
 * the models are equal.
 */
package app.locale.picker

import androidx.recyclerview.widget.DiffUtil
import co.valmera.app.data.model.LocaleModel

class LocaleDiffCallback : DiffUtil.ItemCallback<LocaleModel>() {
    override fun areItemsTheSame(oldItem: LocaleModel, newItem: LocaleModel): Boolean =
        oldItem.language == newItem.language && oldItem.country == newItem.country

    override fun areContentsTheSame(oldItem: LocaleModel, newItem: LocaleModel): Boolean = oldItem == newItem
}
