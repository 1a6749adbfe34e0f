/*
 * Hand-written binding for activity_signup_v2. inflate inflates the layout with no parent, so the
 * caller must attach root itself. Each field is looked up by id once, at construction, so a view
 * replaced later is not seen. Because every field has a declared view type, Kotlin casts each
 * result, and a view whose class doesn't match fails with ClassCastException while the binding is
 * built.
 */
package co.valmera.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import co.valmera.yasir.R

/** Binding of activity_signup_v2. */
class ActivitySignupV2Binding private constructor(val root: View) {
    val ivBack: ImageView = root.findViewById(R.id.ivBack)
    val tvCountryCode: TextView = root.findViewById(R.id.tvCountryCode)
    val groupParentLogin: View = root.findViewById(R.id.groupParentLogin)
    val llMobile: LinearLayout = root.findViewById(R.id.llMobile)
    val llEmail: LinearLayout = root.findViewById(R.id.llEmail)
    val llName: LinearLayout = root.findViewById(R.id.llName)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvSubtitle: TextView = root.findViewById(R.id.tvSubtitle)
    val tvLoggingInUsing: TextView = root.findViewById(R.id.tvLoggingInUsing)
    val cbParentLogin: CheckBox = root.findViewById(R.id.cbParentLogin)
    val tvParentHint: TextView = root.findViewById(R.id.tvParentHint)
    val ivParentInfo: ImageView = root.findViewById(R.id.ivParentInfo)
    val btnSubmit: Button = root.findViewById(R.id.btnSubmit)
    val etName: EditText = root.findViewById(R.id.etName)
    val etEmail: EditText = root.findViewById(R.id.etEmail)
    val etMobile: EditText = root.findViewById(R.id.etMobile)
    /**
     * The three error labels sit beside the name, email and phone fields above, one label for each
     * input.
     */
    val tvErrorName: TextView = root.findViewById(R.id.tvErrorName)
    val tvErrorEmail: TextView = root.findViewById(R.id.tvErrorEmail)
    val tvErrorPhone: TextView = root.findViewById(R.id.tvErrorPhone)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)

    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySignupV2Binding =
            ActivitySignupV2Binding(inflater.inflate(R.layout.activity_signup_v2, null, false))
    }
}
