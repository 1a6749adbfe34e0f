/*
 * Shows a single save button that finishes with RESULT_OK. createIntent passes the course id under
 * PARAM_COURSE_ID.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import co.valmera.yasir.R

/** Editing a course's details; saving returns RESULT_OK so the course screen reloads. */
class EditCourseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            id = R.id.btn_save
            setText(R.string.save)
            // Leaving any other way finishes with the default cancelled result, so the caller can
            // tell a save from a back press.
            setOnClickListener { setResult(Activity.RESULT_OK); finish() }
        })
    }

    companion object {
        fun createIntent(context: Context, courseId: Int): Intent = Intent(context, EditCourseActivity::class.java).putExtra("PARAM_COURSE_ID", courseId)
    }
}
