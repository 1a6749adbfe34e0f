/*
 * Shows the batch code, tab and video id from its intent as one text, formatted by
 * R.string.home_batch_details.
 */
package co.valmera.app.ui.student.batchdetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.valmera.yasir.R

/**
 * A batch the student is in, opened at one of its tabs (and a video): the deeplink
 * SCREEN_BATCH_DETAILS.
 */
class BatchDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing tab or video id is formatted as an empty string, while a missing batch code is
        // passed on as null.
        val text = getString(R.string.home_batch_details, intent.getStringExtra(PARAM_BATCH_CODE),
            intent.getStringExtra(PARAM_TAB).orEmpty(), intent.getStringExtra(PARAM_VIDEO_ID).orEmpty())
        setContentView(TextView(this).apply { this.text = text.trim() })
    }

    companion object {
        const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        const val PARAM_TAB = "PARAM_TAB"
        const val PARAM_VIDEO_ID = "PARAM_VIDEO_ID"

        /**
         * Null arguments are stored as null extras, which onCreate then reads back as missing.
         */
        fun createIntent(context: Context, batchCode: String?, tab: String?, videoId: String?): Intent =
            Intent(context, BatchDetailsActivity::class.java).putExtra(PARAM_BATCH_CODE, batchCode).putExtra(PARAM_TAB, tab).putExtra(PARAM_VIDEO_ID, videoId)
    }
}
