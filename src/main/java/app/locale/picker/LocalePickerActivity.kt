/*
 * Shows the fixed LOCALES list in a RecyclerView through LocaleListAdapter. Tapping one saves its
 * language and country through LocaleStore, sets RESULT_OK and closes the screen. A caller that
 * started it for a result therefore sees OK only after a pick.
 */
package app.locale.picker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.LocaleModel
import co.valmera.app.utils.LocaleStore
import co.valmera.yasir.R
import androidx.appcompat.app.AppCompatActivity

/**
 * The app's languages; the one tapped becomes the app's language.
 */
class LocalePickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locale_picker)
        val adapter = LocaleListAdapter { locale ->
            LocaleStore.saveLocale(applicationContext, locale.language, locale.country)
            setResult(RESULT_OK)
            finish()
        }
        findViewById<RecyclerView>(R.id.localeList).apply {
            layoutManager = LinearLayoutManager(this@LocalePickerActivity)
            this.adapter = adapter
        }
        adapter.submitList(LOCALES)
    }

    companion object {
        /**
         * The list's order is the order shown. A locale is identified by language and country, not
         * by name.
         */
        val LOCALES = listOf(LocaleModel("English", "en", "IN"), LocaleModel("Hindi", "hi", "IN"))

        fun newIntent(context: Context): Intent = Intent(context, LocalePickerActivity::class.java)
    }
}
