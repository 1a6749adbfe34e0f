package co.valmera.app.ui.common.chatV2

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.valmera.yasir.R

/**
 * The feedback screen the home opens when the server asks for feedback.
 */
class FeedbackActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.home_feedback) })
    }
}
