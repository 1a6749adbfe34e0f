/*
 * Stacks an add-students button above the tab content that CourseTabFragment builds.
 */
package co.valmera.app.ui.tutor.batchdetails.students

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.coursedetail.CourseTabFragment
import co.valmera.yasir.R

/** A batch's students tab, from which the tutor (only) adds students. */
open class StudentsFragment : CourseTabFragment() {
    interface StudentsListener {
        fun onAddStudentsClick()
        fun onDataRefreshed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply {
                id = R.id.addStudents
                setText(R.string.add_students)
                // Visible only inside an OnlineBatchDetailActivity whose presenter reports a
                // tutor. Any other host, or a missing presenter, hides it.
                visibility = ((activity as? OnlineBatchDetailActivity)?.presenter?.isTutor() == true).toVisibility()
                // The click reaches the activity only if it implements StudentsListener; otherwise
                // nothing happens.
                setOnClickListener { (activity as? StudentsListener)?.onAddStudentsClick() }
            })
            // The parent's view is built with the same arguments and sits below the button.
            addView(super.onCreateView(inflater, container, savedInstanceState))
        }
}
