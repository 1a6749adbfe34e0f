/*
 * Shows one web page inside a fragment, with the URL taken from intent extras or pulled out of a
 * VIEW deeplink. In onCreate, the view model and binding are built first. The deeplink is then
 * parsed and written back into the intent's extras, the secure flag is applied, and the URL is
 * checked by the view model before the fragment is attached. Back presses go to the fragment and
 * the view model before default handling. Download results from the base activity show a toast,
 * and each finished download is passed to DownloadHelper.
 */
package co.valmera.app.ui.common.videostore.webview

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ui.base.BaseActivity
import co.valmera.yasir.R
import co.valmera.app.databinding.StoreCommonWebViewBinding
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewViewModel
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.DownloadHelper

class StoreCommonWebViewActivity : BaseActivity() {

    private lateinit var viewModel: StoreCommonWebViewViewModel
    lateinit var view: StoreCommonWebViewBinding
    private var fragment: StoreCommonWebViewFragment? = null

    companion object {
        /**
         * The secure choice is stored as the integer YesNo value rather than a Boolean, because
         * onCreate reads it back with getIntExtra and defaults to NO.
         */
        fun createIntent(context: Context?, url: String?, enableSecure: Boolean): Intent {
            return Intent(context, StoreCommonWebViewActivity::class.java).apply {
                putExtra("PARAM_URL", url)
                putExtra("PARAM_ENABLE_SECURE", if (enableSecure) ApiConstants.YesNo.YES.value else ApiConstants.YesNo.NO.value)
            }
        }
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel.baseViewModel
    }

    /**
     * Only failed and successful statuses act here. Every other status gets the base handling
     * only. The success branch needs both url and id to open the downloaded file.
     */
    override fun onDownloadStatus(id: Long?, status: Int, url: String?, uri: Uri?) {
        super.onDownloadStatus(id, status, url, uri)
        when (status) {
            DownloadManager.STATUS_FAILED -> {
                showToast("Download Failed")
            }

            DownloadManager.STATUS_SUCCESSFUL -> {
                showToast("Downloaded Successfully")
                DownloadHelper.handleDownloadedFile(url!!, this, id!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewModelAndView()
        // This must run before any extra is read, because a deeplink overwrites PARAM_URL and may
        // set PARAM_ENABLE_SECURE.
        parseDeeplink()
        val enableSecure =
            intent.getIntExtra("PARAM_ENABLE_SECURE", ApiConstants.YesNo.NO.value)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        if (BooleanUtils.isSecureOption(enableSecure)) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        setContentView(view.root)

        // If the view model's check leaves no usable URL, the activity closes before any fragment
        // is created.
        val url = viewModel.getValidUrl(intent.getStringExtra("PARAM_URL"))
        if (!BooleanUtils.isNotEmpty(url)) {
            finish()
            return
        }

        // The fragment is kept in a field so onBackPressed can hand navigation to it.
        fragment = StoreCommonWebViewFragment.newInstance(url, enableSecure)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment!!).commit()
    }

    // Reads the target URL from a VIEW deeplink: .../webview/<base64 url> or .../wv/<flag>/<base64 url>
    private fun parseDeeplink() {
        // For a path like /a/b/webview/<b64>, the segments are [a, b, webview, b64], so index 2
        // picks the form and index 3 holds the URL. For /a/b/wv/sc/<b64>, the size must be over 4.
        // Only the flag "sc" turns secure mode on; any other flag keeps the current setting. A
        // decoding error is caught and printed, and the extras stay as they were.
        if (intent.action != null && intent.action!! == Intent.ACTION_VIEW) {
            try {
                val pathSegments = intent?.data?.pathSegments
                if (pathSegments != null) {
                    when (pathSegments.getOrNull(2)) {
                        "webview" -> {
                            if (pathSegments.size > 3) {
                                val params = String(Base64.decode(pathSegments[3], Base64.DEFAULT))
                                intent.putExtra("PARAM_URL", params)
                            }
                        }

                        "wv" -> {
                            if (pathSegments.size > 4) {
                                val params = String(Base64.decode(pathSegments[4], Base64.DEFAULT))
                                intent.putExtra("PARAM_URL", params)
                                if (pathSegments[3] == "sc") {
                                    intent.putExtra(
                                        "PARAM_ENABLE_SECURE",
                                        ApiConstants.YesNo.YES.value
                                    )
                                }
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // This applies to non-deeplink launches too. An intent with no URL extra closes the
        // activity and shows an error toast.
        if (intent == null || intent.getStringExtra("PARAM_URL") == null) {
            finish()
            showToast(getString(R.string.error_displaying_details))
        }
    }
    private fun setupViewModelAndView() {
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, vmFactory)[StoreCommonWebViewViewModel::class.java]
        view = StoreCommonWebViewBinding.inflate(layoutInflater)
    }

    /**
     * Handling goes in order: the fragment's own handler, then the fragment's history, then the
     * view model's check, and only then the default back action.
     */
    override fun onBackPressed() {
        if (fragment == null) {
            super.onBackPressed()
            return
        }
        if (fragment!!.isBackPressHandled) return

        if (fragment!!.canGoBack()) {
            fragment!!.navigateBack()
        } else if (viewModel.canGoBackInWebView()) {
            fragment!!.navigateBack()
        } else {
            super.onBackPressed()
        }

    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // On API 21 and 22, the override configuration is dropped without calling super.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1) return
        super.applyOverrideConfiguration(overrideConfiguration)
    }
}
