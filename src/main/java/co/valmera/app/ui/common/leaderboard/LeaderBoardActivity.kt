/*
 * Shows the PARAM_TYPE extra as plain text; a missing extra leaves the text empty.
 */
package co.valmera.app.ui.common.leaderboard

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.ui.base.BaseActivity

/** The leaderboard of a test (PARAM_TYPE, PARAM_COURSE_ID, PARAM_CONTENT_ID). */
class LeaderBoardActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("PARAM_TYPE") })
    }
}
