package co.valmera.app.ui.student.attendance

import co.valmera.app.ui.common.EmptyFragment

/**
 * A batch's attendance; the home only names it, to route attendance notifications.
 */
class StudentAttendanceFragment : EmptyFragment() {
    companion object {
        const val TAG = "StudentAttendanceFragment"
    }
}
