package co.valmera.app.data.model.wellenia.Fixed

import java.io.Serializable

/**
 * The user's subscription as the home cards show it.
 */
class FixedModel : Serializable
