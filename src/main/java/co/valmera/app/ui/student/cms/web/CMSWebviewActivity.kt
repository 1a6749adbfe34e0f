package co.valmera.app.ui.student.cms.web

import android.os.Bundle
import android.webkit.WebView
import co.valmera.app.ui.base.BaseActivity

/** A test or its solution on the test site, at PARAM_CMS_URL. */
class CMSWebviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply {
            settings.javaScriptEnabled = true
            loadUrl(intent.getStringExtra("PARAM_CMS_URL").orEmpty())
        })
    }
}
