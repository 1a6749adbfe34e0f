/*
 * Robolectric tests for the store test-stats screen. Each test opens it through createIntent with
 * a ContentBaseModel for id 61 on course 1, with two attempts remaining and a CMS URL on the test
 * server. The testId decides which stats the server returns, and typeOfTest 1 switches to the
 * subjective layout. Assertions read the displayed texts and the intents the screen starts, and a
 * bare launch checks the error path.
 */
package co.valmera.app.content

import android.app.Activity
import android.content.Intent
import android.view.View
import co.valmera.app.ServerTest
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.leaderboard.LeaderBoardActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class TestStatsTest : ServerTest() {

    /**
     * subjective goes into typeOfTest. testUrl is the server's cms path for the same test id, and
     * the attempt button passes it on as PARAM_CMS_URL.
     */
    private fun open(testId: String, subjective: Int = 0) = Robolectric.buildActivity(StoreTestStatsActivity::class.java,
        StoreTestStatsActivity.createIntent(RuntimeEnvironment.getApplication(), ContentBaseModel().apply {
            id = 61; courseId = 1; this.testId = testId; name = "Unit test"; numberOfAttemptsRemaining = 2; typeOfTest = subjective
            testUrl = server.url + "cms/$testId"
        })).setup().get().also { idle() }

    @Test
    fun showsAttemptsAndOpensSolutionAndReattempt() {
        // For t-1 the screen shows two results, 40.00 with grade B and rank 2, and a latest of
        // 58.00 with projected rank 1. The attempts line uses the model's remaining count of 2.
        val activity = open("t-1")
        assertEquals("Unit test", activity.text(R.id.tv_oc_test_name))
        assertEquals("You have 2 more attempts left", activity.text(R.id.tvReattemptsLeft))
        assertEquals("40.00", activity.text(R.id.tv_scored_marks))
        assertEquals("B", activity.text(R.id.tv_obtained_grade))
        assertEquals("2", activity.text(R.id.tv_obtained_rank))
        assertEquals("58.00", activity.text(R.id.tv_scored_marks_latest))
        assertEquals("1", activity.text(R.id.tv_obtained_rank_projected))

        // The latest-solution button passes the server's solutions URL ending in t-1/2.
        activity.findViewById<View>(R.id.btn_view_sol_latest).performClick()
        val solution = shadowOf(activity).nextStartedActivity
        assertEquals(server.url + "solutions/t-1/2", solution.getStringExtra("PARAM_CMS_URL"))

        // The attempt opens CMSWebviewActivity for result. A RESULT_OK answer becomes this
        // screen's result and finishes it.
        activity.findViewById<View>(R.id.bt_oc_attempt).performClick()
        val attempt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CMSWebviewActivity::class.java.name, attempt.intent.component!!.className)
        assertEquals(server.url + "cms/t-1", attempt.intent.getStringExtra("PARAM_CMS_URL"))
        shadowOf(activity).receiveResult(attempt.intent, Activity.RESULT_OK, Intent())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun subjectiveTestOpensLeaderboard() {
        // typeOfTest 1 shows the subjective post-evaluation block with score 30.00. Its
        // leaderboard button passes TYPE_SUBJECTIVE.
        val activity = open("t-2", 1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_subjective_test_post_eval).visibility)
        assertEquals("30.00", activity.text(R.id.tvScoreValue))
        activity.findViewById<View>(R.id.btnViewLeaderBoard).performClick()
        val board = shadowOf(activity).nextStartedActivity
        assertEquals(LeaderBoardActivity::class.java.name, board.component!!.className)
        assertEquals("TYPE_SUBJECTIVE", board.getStringExtra("PARAM_TYPE"))
    }

    @Test
    fun noAttemptsShowNothingAndMissingExtrasClose() {
        // For t-9 the test name stays empty. Without extras the screen shows the error toast and
        // finishes.
        assertEquals("", open("t-9").text(R.id.tv_oc_test_name))
        val bare = Robolectric.buildActivity(StoreTestStatsActivity::class.java).setup().destroy().get()
        assertEquals("Error loading, try again", ShadowToast.getTextOfLatestToast())
        assertTrue(bare.isFinishing)
    }
}
