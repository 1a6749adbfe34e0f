/*
 * Lists state names as padded TextViews and shades the selected one light grey. A tap makes that
 * state the selection, tells the listener, and redraws every row so the old highlight clears.
 */
package co.valmera.app.ui.common.videostore.batchdetail.bottomsheet

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.States
import java.util.ArrayList

/** The states to pick from; the picked one is highlighted and reported to the listener. */
class StateListAdapter(
    private val list: ArrayList<States>,
    private val fullList: ArrayList<States>,
    private var selected: States,
    private val listener: OnStateSelectedListener
) : RecyclerView.Adapter<StateListAdapter.Holder>() {

    interface OnStateSelectedListener {
        fun onStateSelected(state: States)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Padding values are in pixels, so the spacing changes with screen density.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val state = list[position]
        holder.text.text = state.name
        // The selection is matched by name, so any state object with the same name is highlighted.
        holder.text.setBackgroundColor(if (state.name == selected.name) Color.LTGRAY else Color.TRANSPARENT)
        holder.text.setOnClickListener {
            // The new selection is recorded before redrawing, so onBindViewHolder sees it when the
            // rows are bound again.
            selected = state
            listener.onStateSelected(state)
            // All rows are refreshed because the position of the previously selected row is not
            // kept.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = list.size
}
