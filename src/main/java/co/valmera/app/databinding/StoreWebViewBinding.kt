/*
 * Hand-written bindings for two store web-view layouts. StoreWebViewBinding looks up the
 * StoreWebView, the video and non-video containers and the progress bar inside store_web_view.
 * StoreCommonWebViewBinding only inflates store_common_web_view and exposes its root.
 */
package co.valmera.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import co.valmera.app.ui.common.store.webview.StoreWebView
import co.valmera.yasir.R

/** Binding of store_web_view.xml. */
class StoreWebViewBinding(val root: View) {
    val webView: StoreWebView = root.findViewById(R.id.web_view)
    val nonVideoLayout: View = root.findViewById(R.id.non_video_layout)
    val videoLayout: ViewGroup = root.findViewById(R.id.video_layout)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)

    companion object {
        // As with LayoutInflater.inflate, attach set to true makes root the parent rather than the
        // inflated layout.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            StoreWebViewBinding(inflater.inflate(R.layout.store_web_view, parent, attach))
    }
}

/** Binding of store_common_web_view.xml. */
class StoreCommonWebViewBinding(val root: View) {
    companion object {
        /**
         * Inflates with a null parent, so the view is not attached and root is the inflated layout
         * itself.
         */
        fun inflate(inflater: LayoutInflater) = StoreCommonWebViewBinding(inflater.inflate(R.layout.store_common_web_view, null))
    }
}
