/*
 * Shows LocaleModel rows in a RecyclerView, letting ListAdapter diff each submitted list with
 * LocaleDiffCallback. Each row is filled through data binding, and a tap passes that row's model
 * to the callback given at construction.
 */
package app.locale.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemLocaleBinding
import co.valmera.app.data.model.LocaleModel

class LocaleListAdapter(
    private val itemClickCallBack: ((LocaleModel) -> Unit)
) : ListAdapter<LocaleModel, LocaleListAdapter.LocaleViewHolder>(LocaleDiffCallback()) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocaleViewHolder {
        val binding = ItemLocaleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LocaleViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LocaleViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class LocaleViewHolder(private val binding: ItemLocaleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val model = getItem(position)
            binding.setLocaleModel(model)
            // Applies the binding at once, so a recycled row shows the new model before it is laid
            // out.
            binding.executePendingBindings()
            // The listener is set again on each bind, so it sends the model bound last.
            itemView.setOnClickListener { itemClickCallBack.invoke(model) }

        }


    }


}
