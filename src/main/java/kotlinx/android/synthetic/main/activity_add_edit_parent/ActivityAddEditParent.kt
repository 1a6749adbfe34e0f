// Hand-written stand-in for the generated kotlinx.android.synthetic accessors of this layout.
package kotlinx.android.synthetic.main.activity_add_edit_parent

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.yasir.R

/**
 * Each getter repeats findViewById on every read and caches nothing; if the current layout has no
 * such id, the non-null type makes the read fail.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.etName: EditText get() = findViewById(R.id.etName)
val Activity.etNumber: EditText get() = findViewById(R.id.etNumber)
/**
 * Typed only as View, so callers get clicks and visibility but no widget methods without a cast.
 */
val Activity.llAddFromContacts: View get() = findViewById(R.id.llAddFromContacts)
val Activity.tvBanner: TextView get() = findViewById(R.id.tvBanner)
val Activity.btnSave: Button get() = findViewById(R.id.btnSave)
val Activity.btnCancel: Button get() = findViewById(R.id.btnCancel)
