package co.valmera.app.utils

import android.content.Context
import java.util.Locale

/**
 * The locale the app shows itself in: saved for the next start and applied now.
 */
object LocaleStore {

    fun saveLocale(context: Context, language: String, country: String) {
        context.getSharedPreferences("locale", Context.MODE_PRIVATE).edit()
            .putString("language", language).putString("country", country).apply()
        val locale = Locale(language, country)
        Locale.setDefault(locale)
        val config = context.resources.configuration
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }
}
