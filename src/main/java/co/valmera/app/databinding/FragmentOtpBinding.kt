/*
 * Hand-written binding for fragment_otp, the one-time-code screen. Unlike the activity bindings,
 * inflate takes a parent and an attach flag, as fragments do when creating their view. The OTP
 * input, verify control, resend and call links, error text and timer are each looked up once by
 * id.
 */
package co.valmera.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.ui.common.views.VerifyButton
import co.valmera.yasir.R

/** Binding of fragment_otp. */
class FragmentOtpBinding private constructor(val root: View) {
    val etOtp: EditText = root.findViewById(R.id.etOtp)
    /**
     * The view with this id must be a VerifyButton, or the cast fails when the binding is built.
     */
    val llVerifyOtp: VerifyButton = root.findViewById(R.id.llVerifyOtp)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvOtpMessage: TextView = root.findViewById(R.id.tvOtpMessage)
    val tvResendOtp: TextView = root.findViewById(R.id.tvResendOtp)
    val tvCallOtp: TextView = root.findViewById(R.id.tvCallOtp)
    val tvErrorInfo: TextView = root.findViewById(R.id.tvErrorInfo)
    val tvResendTimer: TextView = root.findViewById(R.id.tvResendTimer)
    val viewDivider: View = root.findViewById(R.id.viewDivider)

    companion object {
        // When attachToParent is true, LayoutInflater.inflate returns the parent, not the inflated
        // layout, so root and every lookup would start from the parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOtpBinding =
            FragmentOtpBinding(inflater.inflate(R.layout.fragment_otp, parent, attachToParent))
    }
}
