/*
 * A reports tab that supplies R.string.home_reports as its text and calls show() when its tab is
 * selected.
 */
package co.valmera.app.ui.student.dashboard

import co.valmera.app.ui.common.EmptyFragment
import co.valmera.yasir.R

class StudentDashboardFragment : EmptyFragment() {

    override fun text(): CharSequence = getString(R.string.home_reports)

    fun onTabSelected() = show()

    companion object {
        fun newInstance(): StudentDashboardFragment = StudentDashboardFragment()
    }
}
