package co.valmera.app.ui.common.utils

import android.content.Intent
import android.os.Bundle
import billing.PaymentGateway
import co.valmera.app.ui.base.BaseActivity
import co.valmera.yasir.R

/**
 * Takes an online payment of PARAM_AMOUNT (smallest currency unit) through the payment gateway.
 * Paid: RESULT_OK with the gateway's PARAM_RAZORPAY_ID and the caller's extras; else cancelled.
 */
class CommonOnlinePayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paymentId = PaymentGateway.pay(intent.getLongExtra("PARAM_AMOUNT", 0L), intent.getStringExtra("PARAM_ID_LABEL"))
        if (paymentId == null) {
            showToast(R.string.payment_not_completed)
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtras(intent).putExtra("PARAM_RAZORPAY_ID", paymentId))
        }
        finish()
    }
}
