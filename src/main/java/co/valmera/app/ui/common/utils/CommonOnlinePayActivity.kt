package co.valmera.app.ui.common.utils

import android.content.Intent
import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import payment.gateway.PaymentGateway

/**
 * Pays PARAM_AMOUNT for PARAM_ID through the payment gateway. Paid: RESULT_OK with PARAM_ID,
 * PARAM_RAZORPAY_ID (the gateway's payment id) and PARAM_AMOUNT; otherwise RESULT_CANCELED.
 */
class CommonOnlinePayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val amount = intent.getLongExtra("PARAM_AMOUNT", 0)
        val paymentId = PaymentGateway.checkout(intent.getStringExtra("PARAM_ID"), amount)
        if (paymentId == null) setResult(RESULT_CANCELED)
        else setResult(RESULT_OK, Intent().putExtra("PARAM_ID", intent.getStringExtra("PARAM_ID"))
            .putExtra("PARAM_RAZORPAY_ID", paymentId).putExtra("PARAM_AMOUNT", amount))
        finish()
    }
}
