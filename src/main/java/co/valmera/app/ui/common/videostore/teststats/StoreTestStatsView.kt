/*
 * Presenter callbacks for the test stats screen: an empty state, or the stats themselves.
 */
package co.valmera.app.ui.common.videostore.teststats

import co.valmera.app.data.model.tests.student.StudentTestStatsv2
import co.valmera.app.ui.base.BaseView

interface StoreTestStatsView : BaseView {
    fun onNoDataAvailable()
    fun showTestStats(studentTestStats: StudentTestStatsv2)
}
