package co.valmera.app.data.model

/**
 * A language the app can be shown in: its name, and the language and country codes of its locale.
 */
data class LocaleModel(val name: String, val language: String, val country: String)
