package co.valmera.app.data.model.bundlerecommendation

/**
 * What the payment gateway needs to take a payment: the gateway and its signed payload.
 */
class SignedPayloadData {
    var gatewayId: Int = 0
    var payload: Payload? = null

    class Payload {
        var redirect_url: String? = null
    }
}
