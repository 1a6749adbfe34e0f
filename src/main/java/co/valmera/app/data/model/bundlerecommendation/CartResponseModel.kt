package co.valmera.app.data.model.bundlerecommendation

/**
 * The order the server created for a cart, with the gateway's order and its time-out.
 */
class CartResponseModel(val data: Data, val status: String) {
    class Data(val orderId: String?, val gatewayOrderId: String? = null, val gatewayTimeout: Int? = null)
}
