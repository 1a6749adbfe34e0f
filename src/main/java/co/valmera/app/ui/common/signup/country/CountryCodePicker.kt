/*
 * A bottom-sheet country picker. initViews must run before showing, since it sets the layout, list
 * and search. The adapter gets a copy of the countries along with the original list. A non-empty
 * search runs the adapter's filter, and clearing the search resets the full list. A tapped country
 * goes to the listener and the sheet is dismissed.
 */
package co.valmera.app.ui.common.signup.country

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.signup.country.CountryListAdapter
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.yasir.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The country list of sign-up, with letter headers and a search by name or dial code; the tapped
 * country goes to the listener.
 */
class CountryCodePicker(
    private val activity: Activity,
    private val selectedCountry: CountryResponse?,
    private val countries: ArrayList<CountryResponse>,
    private val listener: CountryPickListener
) : BottomSheetDialog(activity), CountryListAdapter.OnCountrySelectedListener {

    fun initViews() {
        setContentView(R.layout.dialog_country_picker)
        val adapter = CountryListAdapter(activity, ArrayList(countries), countries, this)
        // The !! throws if dialog_country_picker lacks either view id.
        findViewById<RecyclerView>(R.id.rvCountries)!!.apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
            // indexOf yields -1 when no country is selected or it is not in the list; coercing to
            // 0 then starts at the top.
            scrollToPosition(countries.indexOf(selectedCountry).coerceAtLeast(0))
        }
        findViewById<EditText>(R.id.etSearch)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing the search restores the whole list instead of filtering on an empty
                // query.
                if (s.isNullOrEmpty()) adapter.resetCountryList() else adapter.filter.filter(s.toString())
            }
        })
    }

    override fun onCountrySelected(country: CountryResponse) {
        listener.onCountrySelected(country)
        // Dismissing after notifying means one tap both reports the country and closes the sheet.
        dismiss()
    }

    interface CountryPickListener {
        fun onCountrySelected(countryResponse: CountryResponse)
    }
}
