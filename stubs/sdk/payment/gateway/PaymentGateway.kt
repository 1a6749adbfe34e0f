/*
 * Stand-in for the online payment gateway's checkout that CommonOnlinePayActivity opens. No gateway
 * can be reached: every checkout answers unpaid (null) unless a test's own call sets a payment id.
 */
package payment.gateway

object PaymentGateway {
    /** The payment id the next checkouts answer with; null means the user did not pay. */
    @Volatile
    var paymentId: String? = null

    fun checkout(orderId: String?, amount: Long): String? = paymentId
}
