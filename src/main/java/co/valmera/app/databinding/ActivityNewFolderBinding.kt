/*
 * Hand-written binding for activity_new_folder. inflate inflates it with no parent, and the
 * toolbar, folder-name field, category text and category button are each looked up once by id when
 * the binding is built.
 */
package co.valmera.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.valmera.yasir.R

/** The views of activity_new_folder. */
class ActivityNewFolderBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val etFolderName: EditText = root.findViewById(R.id.et_folder_name)
    val tvCategories: TextView = root.findViewById(R.id.tv_categories)
    val btnCategories: View = root.findViewById(R.id.btn_categories)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityNewFolderBinding(inflater.inflate(R.layout.activity_new_folder, null, false))
    }
}
