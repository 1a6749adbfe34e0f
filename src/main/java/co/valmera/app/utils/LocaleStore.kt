package co.valmera.app.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language: saved in the preferences and applied to the app's resources.
 */
object LocaleStore {

    const val PREFS_NAME = "locale_prefs"
    const val KEY_LANGUAGE = "language"
    const val KEY_COUNTRY = "country"

    fun saveLocale(context: Context, language: String, country: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_LANGUAGE, language).putString(KEY_COUNTRY, country).apply()
        val locale = Locale(language, country)
        Locale.setDefault(locale)
        val resources = context.applicationContext.resources
        resources.updateConfiguration(Configuration(resources.configuration).apply { setLocale(locale) }, resources.displayMetrics)
    }
}
