/*
 * Gives every activity its Dagger screen component, the view-model factory, and one place for the
 * loader, toasts, retry prompts and the keyboard. The screen component is built on first use and
 * then reused, while the factory is fetched from the application component each time. After
 * creation the activity takes a screen state from the first of several optional getters that
 * returns non-null. It mirrors that state's loading flag into a single progress dialog and its
 * messages into toasts.
 */
package co.valmera.app.ui.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.di.ActivityComponent
import co.valmera.app.di.ActivityModule
import co.valmera.app.di.ApplicationComponent
import co.valmera.app.ui.common.utils.hasNetwork
import co.valmera.app.utils.ArrayUtils
import co.valmera.yasir.R

/**
 * Base of the app's activities: the Dagger component of the screen, the view-model factory, and
 * the loading, message and retry UI that presenters and view models ask for.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Built on first access and reused, so every component getter below returns the same instance.
     */
    private val screenComponent: ActivityComponent by lazy {
        appComponent().activityComponent(ActivityModule())
    }

    /**
     * Null whenever no loader is on screen.
     */
    private var progressDialog: ProgressDialog? = null

    @get:JvmName("activityComponentProperty")
    val activityComponent: ActivityComponent
        get() = screenComponent

    fun getActivityComponent(): ActivityComponent = screenComponent

    fun activityComponent(): ActivityComponent = screenComponent

    fun getComponent(): ActivityComponent = screenComponent

    /**
     * Throws ClassCastException if the application class is not ValmeraApplication.
     */
    fun appComponent(): ApplicationComponent = (application as ValmeraApplication).component

    fun appContext(): Context = applicationContext

    val vmFactory: ViewModelProvider.Factory
        get() = appComponent().viewModelFactory()

    /** The screen state of the screen's view model, under each name the screens use. */
    open fun getBaseViewModel(): BaseViewModel? = null

    open fun provideViewModel(): BaseViewModel? = null

    open fun getScreenState(): BaseViewModel? = null

    open val testViewState: BaseViewModel? = null

    open fun getDialogHelper(): BaseViewModel? = null

    open fun getToolbarConfig(): BaseViewModel? = null

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The getters are tried in this order and the first non-null one wins; if all return null,
        // nothing is observed. This runs after onCreate, so view models a subclass creates there
        // already exist.
        val state = getBaseViewModel() ?: provideViewModel() ?: getScreenState() ?: testViewState
            ?: getDialogHelper() ?: getToolbarConfig() ?: return
        // Only true shows the loader; false or null hides it.
        state.loading.observe(this) { if (it == true) showLoading() else hideLoading() }
        // Each posted message, null included, becomes a short toast.
        state.message.observe(this) { showToast(it) }
    }

    /** A second launcher instance on top of a running task only brings that task forward. */
    fun shouldSkipLaunch(): Boolean = !isTaskRoot && intent?.hasCategory("android.intent.category.LAUNCHER") == true

    fun isNetworkConnected(): Boolean = hasNetwork()

    override fun showLoading() {
        // Dismisses any earlier dialog first, so repeated calls leave only one dialog showing.
        hideLoading()
        progressDialog = ArrayUtils.showProgress(this)
    }

    override fun hideLoading() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showToast(message: String?): Unit = showToast(message, false)

    fun showToast(message: String?, long: Boolean) {
        // A null message falls back to the generic error string.
        Toast.makeText(this, message ?: getString(R.string.something_went_wrong),
            if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun showToast(@StringRes resId: Int): Unit = showToast(getString(resId))

    override fun showMessage(message: String?): Unit = showToast(message)

    override fun showMessage(@StringRes resId: Int): Unit = showToast(getString(resId))

    fun showErrorMessage(message: String?): Unit = showToast(message)

    fun showErrorMessage(@StringRes resId: Int): Unit = showToast(getString(resId))

    fun showErrorToast(@StringRes resId: Int): Unit = showToast(getString(resId))

    fun showError(message: String?): Unit = showToast(message)

    fun showError(@StringRes resId: Int): Unit = showToast(getString(resId))

    override fun onError(message: String?): Unit = showToast(message)

    /**
     * Tapping the positive button runs the runnable on the main thread; cancel just closes the
     * dialog.
     */
    override fun showRetry(retry: Runnable) {
        AlertDialog.Builder(this)
            .setMessage(R.string.something_went_wrong)
            .setPositiveButton(R.string.retry) { _, _ -> retry.run() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    open fun hideKeyboard() {
        // Nothing is hidden when no view has focus.
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroy() {
        // Dismisses the dialog before the activity is torn down, so no dialog stays attached to a
        // destroyed window.
        hideLoading()
        super.onDestroy()
    }

    // --- content ---

    /** A system download this screen started has ended (DownloadManager.STATUS_*). */
    open fun onDownloadStatus(id: Long?, status: Int, url: String?, uri: android.net.Uri?) {}

    fun getContext(): Context = this

    fun showDialog(message: String?, action: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(action, null).show()
    }
}
