package co.valmera.app.data.model.bundlerecommendation

/**
 * The order the server created for a cart.
 */
class CartResponseModel(val data: Data, val status: String) {
    class Data(val orderId: String?)
}
