/*
 * Saves a language and country through PrefsHelper, then applies them at once as the JVM default
 * locale and in the application's resource configuration.
 */
package co.valmera.app.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's language: saved in the preferences and applied to the app's resources.
 */
object LocaleStore {

    /**
     * These aliases are PrefsHelper's own constants, so both objects name the same preferences
     * file and keys.
     */
    const val PREFS_NAME = PrefsHelper.PREFS_NAME
    const val KEY_LANGUAGE = PrefsHelper.KEY_LANGUAGE
    const val KEY_COUNTRY = PrefsHelper.KEY_COUNTRY

    fun saveLocale(context: Context, language: String, country: String) {
        PrefsHelper(context).run { saveLanguage(language); saveCountry(country) }
        val locale = Locale(language, country)
        Locale.setDefault(locale)
        val resources = context.applicationContext.resources
        resources.updateConfiguration(Configuration(resources.configuration).apply { setLocale(locale) }, resources.displayMetrics)
    }
}
