package co.valmera.app.ui.tutor.home.timetable.list

import co.valmera.app.ui.common.EmptyFragment
import co.valmera.yasir.R

class TimeTableFragment : EmptyFragment() {

    interface Listener {
        fun onResumeRequested()
    }

    override fun text(): CharSequence = getString(R.string.home_time_table)

    /** The list has nothing scrolled or selected to reset. */
    fun resetView() {}

    companion object {
        fun newInstance(): TimeTableFragment = TimeTableFragment()
    }
}
