package co.valmera.app.ui.common.utils

import android.content.Intent
import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity

/**
 * The online payment screen. Stand-in for the payment gateway, which is not rebuilt: no money
 * moves and every payment answers unpaid (RESULT_CANCELED) unless a test's own call to
 * [payNextPayment] marks the next one paid, which answers RESULT_OK with the order id
 * (PARAM_ID), a payment id (PARAM_RAZORPAY_ID) and the amount (PARAM_AMOUNT).
 */
class CommonOnlinePayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderId = intent.getStringExtra("PARAM_ID")
        if (nextPaid) {
            nextPaid = false
            setResult(RESULT_OK, Intent()
                .putExtra("PARAM_ID", orderId)
                .putExtra("PARAM_RAZORPAY_ID", "pay_$orderId")
                .putExtra("PARAM_AMOUNT", intent.getLongExtra("PARAM_AMOUNT", 0)))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        private var nextPaid = false

        /** For tests: the next payment answers paid. */
        @JvmStatic
        fun payNextPayment() {
            nextPaid = true
        }
    }
}
