/*
 * Builds a bottom sheet that shows an installment alert's heading and text with a pay button. The
 * alert and a listener, both set by newInstance, drive it. Paying dismisses the sheet and then
 * asks the listener to pay. Cancelling reports the alert as dismissed.
 */
package co.valmera.app.ui.common.videostore.coursedetail.overview

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.yasir.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The installment alert: what is due, and a button that pays the active installment.
 */
class InstallmentSheet : BottomSheetDialogFragment() {

    interface InstallmentListener {
        fun getPayableAmount(): Long
        fun payActiveInstallment()
        /**
         * Receives true only when the user cancels the sheet.
         */
        fun updateInstallmentAlertDismissed(dismissed: Boolean)
    }

    /**
     * While null, the heading and text show blank.
     */
    private var alert: GetOverviewModel.InstallmentAlert? = null
    private var listener: InstallmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { id = R.id.tv_heading; text = alert?.heading })
            addView(TextView(context).apply { text = alert?.text })
            addView(Button(context).apply {
                id = R.id.btn_pay
                text = getString(R.string.pay)
                // dismiss does not trigger onCancel, so paying never marks the alert as dismissed.
                // The sheet is closed before payment starts.
                setOnClickListener { dismiss(); listener?.payActiveInstallment() }
            })
        }

    /**
     * Runs on back press or a tap outside the sheet, not on dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.updateInstallmentAlertDismissed(true)
    }

    companion object {
        fun newInstance(alert: GetOverviewModel.InstallmentAlert, listener: InstallmentListener): InstallmentSheet =
            InstallmentSheet().also { it.alert = alert; it.listener = listener }
    }
}
