/*
 * Shows the name of the video content passed in the intent. When the screen closes, it returns
 * RESULT_OK with that content's id and its lastSeek value.
 */
package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity

/**
 * The video player screen. Stand-in: no media library is available, so it shows the video's name
 * and, when closed, answers the position it started from.
 */
class OnlineExoPlayerActivity : BaseActivity() {

    /**
     * The getter reads the extra again on each access and yields null when it is missing.
     */
    private val content get() = intent.getSerializableExtra(PARAM_CONTENT) as ContentBaseModel?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null content shows an empty text.
        setContentView(TextView(this).apply { text = content?.name })
    }

    override fun finish() {
        // lastSeek falls back to 0L, so the result always carries a Long position.
        setResult(RESULT_OK, Intent().putExtra("id", content?.id).putExtra("lastSeek", content?.lastSeek ?: 0L))
        super.finish()
    }

    companion object {
        private const val PARAM_CONTENT = "PARAM_CONTENT"

        /**
         * The content must be serializable, since it travels as a Serializable extra.
         */
        fun createIntent(context: Context, content: ContentBaseModel, type: Int, isSampling: Boolean, samplingDuration: Long?): Intent =
            Intent(context, OnlineExoPlayerActivity::class.java).putExtra(PARAM_CONTENT, content).putExtra("PARAM_TYPE", type)
                .putExtra("PARAM_IS_SAMPLING", isSampling).putExtra("PARAM_SAMPLING_DURATION", samplingDuration)
    }
}
