/*
 * Shows the free-resources text for the tab name and video id that start passes as extras.
 */
package co.valmera.app.ui.common.freeresources

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.valmera.yasir.R

/**
 * The free study material, opened at a tab and a video.
 */
class FreeResourcesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings before formatting, and the formatted text is trimmed
        // before display.
        val text = getString(R.string.home_free_resources, intent.getStringExtra(PARAM_TAB_NAME).orEmpty(), intent.getStringExtra(PARAM_VIDEO_ID).orEmpty())
        setContentView(TextView(this).apply { this.text = text.trim() })
    }

    companion object {
        const val PARAM_TAB_NAME = "PARAM_TAB_NAME"
        const val PARAM_VIDEO_ID = "PARAM_VIDEO_ID"

        /**
         * Either value may be null; onCreate reads both with orEmpty.
         */
        fun start(context: Context, tabName: String?, videoId: String?) {
            context.startActivity(Intent(context, FreeResourcesActivity::class.java).putExtra(PARAM_TAB_NAME, tabName).putExtra(PARAM_VIDEO_ID, videoId))
        }
    }
}
