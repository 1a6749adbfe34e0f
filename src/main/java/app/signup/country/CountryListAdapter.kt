/*
 * Lists countries with header rows in a RecyclerView and filters them by a search query.
 * countryList is what is shown, and countryListSearch is the full list that filtering reads from.
 * A filter run swaps countryList for the matches, and resetCountryList puts the full list back.
 * Each row is built as a header or a country from its isHeader flag, and a tap on a country row
 * reports the item to OnCountrySelectedListener.
 */
package app.signup.country

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.utils.DateFormatUtils
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.yasir.R
import java.util.ArrayList

/**
 * countryList is a var because filtering and resetCountryList replace it, while countryListSearch
 * is never reassigned.
 */
class CountryListAdapter(private val context: Context, private var countryList: ArrayList<CountryResponse>, private val countryListSearch: ArrayList<CountryResponse>, private val countryListListner: OnCountrySelectedListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    companion object {
        private const val COUNTRY = 1
        private const val HEADER = 2
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(filterString: CharSequence?): FilterResults {
                val filterResults = FilterResults()

                val filteredArrayList = ArrayList<CountryResponse>()
                // A null query leaves values null, and publishResults then keeps the list that is
                // shown.
                if (filterString != null) {
                    if (countryListSearch.size > 0) {
                        for (item in countryListSearch) {
                            // A numeric query is matched against countryISO and any other query
                            // against countryname.
                            if (if (BooleanUtils.isNumeric(filterString)) {
                                    DateFormatUtils.matchesQuery(item.countryISO, filterString.toString())
                                } else {
                                    DateFormatUtils.matchesQuery(item.countryname, filterString.toString())
                                }
                            ) {
                                filteredArrayList.add(item)
                            }
                        }
                    }
                    filterResults.values = filteredArrayList
                }
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Only a non-null result replaces the list. An empty match list still replaces it
                // and empties the view.
                if (results.values != null) {
                    countryList = results.values as ArrayList<CountryResponse>
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return countryList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from each item's isHeader flag, and onCreateViewHolder and
        // onBindViewHolder both branch on it.
        return if (countryList[position].isHeader) {
            HEADER
        } else {
            COUNTRY
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindCountry(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CountryViewHolder
        val data = countryList[position]
        // A row missing its name or ISO is hidden. Otherwise it reads as flag, three spaces, name
        // and "(ISO)", like "<flag>   Name (XY)".
        if (!data.countryname.isNullOrEmpty() && !data.countryISO.isNullOrEmpty()) {
            holder.getCountryName().visibility = View.VISIBLE
            holder.getCountryName().text = data.countryFlag + "   " + data.countryname + " (" + data.countryISO + ")"
        }else{
            holder.getCountryName().visibility=View.GONE
        }
    }

    private fun bindHeader(holder: RecyclerView.ViewHolder, position: Int) {
        holder as HeaderViewHolder
        val data = countryList[position]
        // Header rows show their text through countryname.
        holder.getInitialView().text = data.countryname
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            COUNTRY -> {
                CountryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false))
            }
            HEADER -> {
                HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_country_header, parent, false))
            }
            else -> {
                // Only COUNTRY and HEADER are produced by getItemViewType, so any other type
                // throws.
                throw IllegalArgumentException()
            }
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.getItemViewType()) {
            COUNTRY -> bindCountry(holder, position)
            HEADER -> bindHeader(holder, position)
            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    fun resetCountryList() {
        // countryList now refers to the same list object as countryListSearch rather than a copy.
        countryList = countryListSearch
        notifyDataSetChanged()
    }

    /**
     * View-holder class for an item of country list
     *
     */
    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val countryName: TextView = itemView.findViewById(R.id.tv_country_name)

        init {
            itemView.setOnClickListener {
                // NO_POSITION means the row has no position yet, for example during a pending
                // layout change, so the tap is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION)
                    return@setOnClickListener
                // Reads countryList when the tap happens, so the item comes from the filtered list
                // on screen.
                countryListListner.onCountrySelected(countryList[adapterPosition])
            }
        }

        fun getCountryName(): TextView {
            return countryName
        }
    }

    /**
     * View-holder class for an item of country list header
     *
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Header text view, filled by bindHeader.
         */
        private val initialView: TextView = itemView.findViewById(R.id.tv_countryInitial)

        fun getInitialView(): TextView {
            return initialView
        }
    }

    interface OnCountrySelectedListener {
        fun onCountrySelected(country: CountryResponse)
    }
}
