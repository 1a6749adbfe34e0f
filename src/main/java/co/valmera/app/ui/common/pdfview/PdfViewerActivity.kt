/*
 * Loads the URL from the PARAM_DOC_URL extra into a full-screen WebView. A missing extra becomes
 * an empty string.
 */
package co.valmera.app.ui.common.pdfview

import android.os.Bundle
import android.webkit.WebView
import co.valmera.app.ui.base.BaseActivity

/** Shows the document at PARAM_DOC_URL. */
class PdfViewerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("PARAM_DOC_URL").orEmpty()) })
    }
}
