/*
 * Hand-written view binding for activity_add_contact_manually. inflate inflates the layout with no
 * parent, so the caller must attach root itself. The included details layout is found by its
 * include id, and LayoutEnterDetailsBinding then looks up each input field inside that included
 * view.
 */
package co.valmera.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import co.valmera.yasir.R

/** The views of activity_add_contact_manually, with its included layout_enter_details. */
class ActivityAddContactManuallyBinding private constructor(val root: View) {
    /**
     * The ids searched by LayoutEnterDetailsBinding must lie inside the view with id
     * ll_enter_details, since every lookup starts from that root.
     */
    val llEnterDetails = LayoutEnterDetailsBinding(root.findViewById(R.id.ll_enter_details))

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityAddContactManuallyBinding(inflater.inflate(R.layout.activity_add_contact_manually, null, false))
    }
}

class LayoutEnterDetailsBinding(val root: View) {
    val etName: EditText = root.findViewById(R.id.et_name)
    val etMobile: EditText = root.findViewById(R.id.et_mobile)
    val etEmail: EditText = root.findViewById(R.id.et_email)
    val tvCountryCode: View = root.findViewById(R.id.tv_country_code)
    val tvCountryCodeMobile: View = root.findViewById(R.id.tv_country_code_mobile)
    val llMobile: View = root.findViewById(R.id.ll_mobile)
    val llEmail: View = root.findViewById(R.id.ll_email)
}
