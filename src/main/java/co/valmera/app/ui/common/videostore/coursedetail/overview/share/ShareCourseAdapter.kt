/*
 * Holds the share links given to setLinks and shows each one as a padded text row with the app's
 * name. A tap hands that link to the listener. Until setLinks is called the list is empty.
 */
package co.valmera.app.ui.common.videostore.coursedetail.overview.share

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel

/**
 * The apps a course can be shared to, one icon each; "more apps" carries its own label.
 */
class ShareCourseAdapter(private val listener: ShareClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ShareClickListener {
        fun onShareLinkClick(linkModel: GetOverviewModel.Links)
    }

    private var links: List<GetOverviewModel.Links> = emptyList()
    /**
     * Label for the MOREAPPS row. When it is null, that row falls back to its app name.
     */
    private var moreAppsText: String? = null

    fun setLinks(links: List<GetOverviewModel.Links>, moreAppsText: String?) {
        this.links = links
        this.moreAppsText = moreAppsText
        // Rebinds every row, since the whole list is replaced.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val link = links[position]
        (holder.itemView as TextView).text = if (link.type == "MOREAPPS") moreAppsText ?: link.appName else link.appName
        // The same listener handles every row, including MOREAPPS.
        holder.itemView.setOnClickListener { listener.onShareLinkClick(link) }
    }

    override fun getItemCount(): Int = links.size
}
