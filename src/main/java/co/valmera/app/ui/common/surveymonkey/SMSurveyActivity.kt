/*
 * Hosts the survey fragment held on ValmeraApplication, placing it in the activity's content area.
 */
package co.valmera.app.ui.common.surveymonkey

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ValmeraApplication

/**
 * Shows the survey the survey check found open (ValmeraApplication.smFeedbackFragment).
 */
class SMSurveyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no survey held, the activity finishes and onCreate stops here.
        val survey = ValmeraApplication.smFeedbackFragment ?: return finish()
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so adding it again would give two copies.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(android.R.id.content, survey).commit()
    }
}
