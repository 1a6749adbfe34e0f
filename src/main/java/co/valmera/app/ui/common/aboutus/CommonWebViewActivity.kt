/*
 * Displays the one URL passed in the intent, in a WebView that fills the whole activity.
 */
package co.valmera.app.ui.common.aboutus

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Shows a web page in the app (terms, help). */
class CommonWebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra(PARAM_URL).orEmpty()) })
    }

    companion object {
        const val PARAM_URL = "PARAM_URL"

        /**
         * The URL is the only extra, stored under PARAM_URL, which onCreate reads back when it
         * builds the WebView.
         */
        fun createIntent(context: Context, url: String?): Intent = Intent(context, CommonWebViewActivity::class.java).putExtra(PARAM_URL, url)
    }
}
