/*
 * Binds each state as a text row and puts a check mark before the one whose key matches the
 * selection. Tapping a row makes it the selection, rebinds every row and tells the listener.
 */
package co.valmera.app.ui.common.videostore.coursedetail.overview

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

/**
 * The states a buyer picks from for the invoice; the chosen one is marked.
 */
class StateAdapter(
    private val states: List<GetOverviewModel.States>, private val allStates: List<GetOverviewModel.States>,
    private var selected: GetOverviewModel.States, private val listener: OnStateSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnStateSelectedListener {
        fun onStateSelected(state: GetOverviewModel.States)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows come from states alone, and the mark is matched by key, not by object identity.
        val state = states[position]
        (holder.itemView as TextView).text = if (state.key == selected.key) "✓ ${state.name}" else state.name
        // Every row is rebound so the previous row loses its mark. The listener hears of the new
        // state only after that.
        holder.itemView.setOnClickListener {
            selected = state
            notifyDataSetChanged()
            listener.onStateSelected(state)
        }
    }

    override fun getItemCount(): Int = states.size
}
