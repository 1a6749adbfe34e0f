/*
 * A live tab, with callbacks that ask its host whether the tab is selected and that toggle
 * refreshing.
 */
package co.valmera.app.ui.tutor.batchdetails.live

import co.valmera.app.ui.common.videostore.coursedetail.CourseTabFragment

/** A batch's live tab. */
open class LiveTabFragment : CourseTabFragment() {
    interface LiveTabListener {
        fun isLiveTabSelected(): Boolean
        fun onRefreshStateChanged(enabled: Boolean)
    }
}
