package co.valmera.app.data.model.wellenia.safetynet

import co.valmera.app.data.model.wellenia.CardBaseResponseModel

/** The key and nonce SafetyNet attestation is set up with. */
class SafetyNetBaseResponseModel : CardBaseResponseModel<SafetyNetModel>()

class SafetyNetModel(val apiKey: String? = null, val nonce: String? = null)
