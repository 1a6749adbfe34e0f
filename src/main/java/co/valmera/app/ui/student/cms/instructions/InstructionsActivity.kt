package co.valmera.app.ui.student.cms.instructions

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.ui.base.BaseActivity

/** The instructions before a native test (PARAM_TEST_ID, with its access token PARAM_CMS_ACT). */
class InstructionsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("PARAM_TEST_ID") })
    }
}
