package co.valmera.app.data.model.chatV2

/**
 * A chat community category. A data class: the screens keep categories in sets.
 */
data class Category(var id: Int = 0, var name: String? = null, var type: Int? = null)
