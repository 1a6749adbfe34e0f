package co.valmera.app.ui.common.surveymonkey

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication

/** Shows the survey the survey SDK prepared (ValmeraApplication.smFeedbackFragment). */
class SMSurveyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = android.R.id.content + 1 })
        val survey = ValmeraApplication.smFeedbackFragment ?: return finish()
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content + 1, survey).commit()
    }
}
