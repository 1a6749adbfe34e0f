package co.valmera.app.data.model.bundlerecommendation

/**
 * What the server answers when a payment starts: the gateway to use and its signed payload.
 */
class SignedPayloadData {
    var gatewayId: Int? = null
    var payload: Payload? = null

    class Payload {
        var redirect_url: String? = null
    }
}
