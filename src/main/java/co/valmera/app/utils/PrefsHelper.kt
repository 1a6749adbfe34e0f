package co.valmera.app.utils

import android.content.Context

/**
 * The app's own settings on the device: the language and country it runs in.
 */
class PrefsHelper(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveLanguage(language: String) = prefs.edit().putString(KEY_LANGUAGE, language).apply()

    fun saveCountry(country: String) = prefs.edit().putString(KEY_COUNTRY, country).apply()

    companion object {
        const val PREFS_NAME = "app_settings"
        const val KEY_LANGUAGE = "language"
        const val KEY_COUNTRY = "country"
    }
}
