/*
 * Binds each section to a plain TextView made in code. When showMarks is set, the text adds the
 * scored and maximum marks to two decimals; otherwise it shows only the name.
 */
package co.valmera.app.ui.tests.sections

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.tests.student.StudentTestStats.Section
import java.util.ArrayList
import java.util.Locale

/** A test's sections with the marks scored in each. */
class TestSectionsAdapter(
    private val context: Context,
    private val sections: ArrayList<Section>,
    private val showAverage: Boolean,
    private val showMarks: Boolean,
    private val listener: Listener
) : RecyclerView.Adapter<TestSectionsAdapter.Holder>() {

    /** The host of the list; nothing is asked of it yet. */
    interface Listener

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val section = sections[position]
        /**
         * For example, a section Physics scoring 12.5 of 20 shows "Physics  12.50 /20.00", and a
         * null score prints 0.00. The decimal separator follows the default locale.
         */
        holder.text.text = if (showMarks) String.format(Locale.getDefault(), "%s  %.2f /%.2f", section.name, section.scoredMarks ?: 0f, section.maxMarks)
        else section.name
    }

    override fun getItemCount(): Int = sections.size
}
