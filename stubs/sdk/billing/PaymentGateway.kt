/*
 * Stand-in for the online payment gateway (the hosted checkout that takes card/UPI payments),
 * which cannot be had here. It answers unpaid: a payment goes through only when a test's own call
 * sets `paid`.
 */
package billing

object PaymentGateway {
    @JvmStatic
    var paid = false

    private var count = 0

    /** Takes a payment of [amount] for [label]; the payment's id, or null when it was not paid. */
    @JvmStatic
    fun pay(amount: Long, label: String?): String? = if (paid) "pay_${++count}" else null
}
