package co.valmera.app.ui.base

import androidx.annotation.StringRes

/**
 * What every presenter may ask of its screen.
 */
interface BaseView {
    fun showLoading()
    fun hideLoading()
    fun showMessage(message: String?)
    fun showMessage(@StringRes resId: Int)
    fun showToast(message: String?)
    fun onError(message: String?)

    /** A failed request with no message from the server: offer to try again. */
    fun showRetry(retry: Runnable)
}
