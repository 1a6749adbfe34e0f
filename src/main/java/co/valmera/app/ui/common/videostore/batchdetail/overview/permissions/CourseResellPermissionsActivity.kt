/*
 * Builds a vertical list with one checkbox per permission model from the intent. Toggling a box
 * writes the status straight into that model. Save returns the whole edited list as the activity
 * result.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.yasir.R

/** The permissions resellers of a course get: one switch each; saving returns the list. */
class CourseResellPermissionsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, so the screen shows only the save button.
        val permissions = intent.getParcelableArrayListExtra<ResellPermissionModel>(PARAM_PERMISSIONS_LIST) ?: arrayListOf()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            permissions.forEach { p ->
                addView(CheckBox(context).apply {
                    // A permission with no label shows its key.
                    text = p.label ?: p.getKey()
                    // Only status 1 shows as checked; any other value shows unchecked.
                    isChecked = p.getStatus() == 1
                    // Writes 1 or 0 into the model itself, so the list returned on save already
                    // holds every change. For example, unticking a box whose status was 1 sets it
                    // to 0.
                    setOnCheckedChangeListener { _, checked -> p.setStatus(if (checked) 1 else 0) }
                })
            }
            addView(Button(context).apply {
                id = R.id.btn_save
                setText(R.string.save)
                // Returns the list under the same key it arrived with, so the caller reads it back
                // with PARAM_PERMISSIONS_LIST. Leaving by back gives the default cancelled result
                // and no list.
                setOnClickListener { setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PARAM_PERMISSIONS_LIST, permissions)); finish() }
            })
        })
    }

    companion object {
        /**
         * Key shared by the request intent and the result intent.
         */
        const val PARAM_PERMISSIONS_LIST = "PARAM_PERMISSIONS_LIST"

        fun createIntent(context: Context, courseId: Int, courseName: String, subtitle: String,
                         permissions: ArrayList<ResellPermissionModel>, mode: Int): Intent =
            Intent(context, CourseResellPermissionsActivity::class.java).putExtra("PARAM_COURSE_ID", courseId)
                .putExtra("PARAM_COURSE_NAME", courseName).putParcelableArrayListExtra(PARAM_PERMISSIONS_LIST, permissions)
    }
}
