package co.valmera.app.data.model.bundlerecommendation

/**
 * The order the server created for a purchase.
 */
class CartResponseModel {
    var status: String = ""
    var data = CartData()

    class CartData {
        var orderId: String? = null
        var gatewayOrderId: String? = null
        var gatewayTimeout: Int? = null
    }
}
