/*
 * Hand-written binding for activity_add_student_from_contacts. inflate inflates it with no parent,
 * so the caller must attach root itself, and the toolbar is looked up once when the binding is
 * built.
 */
package co.valmera.app.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import co.valmera.yasir.R

/** The views of activity_add_student_from_contacts. */
class ActivityAddStudentFromContactsBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityAddStudentFromContactsBinding(inflater.inflate(R.layout.activity_add_student_from_contacts, null, false))
    }
}
