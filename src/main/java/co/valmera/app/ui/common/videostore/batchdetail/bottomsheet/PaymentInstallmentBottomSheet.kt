/*
 * Shows an installment alert's text with a pay button and a close icon, and reports the user's
 * choice to a listener given at creation.
 */
package co.valmera.app.ui.common.videostore.batchdetail.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel.InstallmentAlert
import co.valmera.yasir.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The installment due alert: Pay starts the installment purchase, closing resets its amount. */
class PaymentInstallmentBottomSheet : BottomSheetDialogFragment() {

    interface InstallmentListener {
        fun payInstallment(amount: Long)
        fun resetInstallmentAmount()
    }

    /**
     * The alert and listener live only on this instance and are not in the arguments, so a
     * recreated sheet has neither.
     */
    private var alert: InstallmentAlert? = null
    private var listener: InstallmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an alert the sheet dismisses itself, but the view is still built, with empty
        // text.
        if (alert == null) dismiss()
        val view = inflater.inflate(R.layout.layout_installment_alert, container, false)
        view.findViewById<TextView>(R.id.tv_installment_alert).text = alert?.text
        view.findViewById<Button>(R.id.btn_pay_installment).setOnClickListener {
            // The sheet dismisses before reporting. An alert with no amount reports -1.
            dismiss()
            listener?.payInstallment(alert?.amount ?: -1)
        }
        // Only the close icon resets the amount. Dismissing the sheet any other way does not call
        // the listener.
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            listener?.resetInstallmentAmount()
            dismiss()
        }
        return view
    }

    companion object {
        fun newInstance(alert: InstallmentAlert, listener: InstallmentListener) = PaymentInstallmentBottomSheet().also {
            it.alert = alert
            it.listener = listener
        }
    }
}
