/*
 * Gives fragments their host's Dagger component, view-model factory and UI helpers by forwarding
 * each call to the host. The host must be a BaseActivity. The fragment also runs
 * multiple-permission requests: askPermissions stores the pending use case and launches the
 * request. The result callback marks that use case granted only when every permission was granted,
 * then passes it to onPermissionResult. loadData sets a loaded flag that isDataLoaded reads.
 */
package co.valmera.app.ui.base

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.di.ActivityComponent

/**
 * Base of the app's fragments: the host's Dagger component and view-model factory, and the
 * host's loading, message and retry UI.
 */
abstract class BaseFragment : Fragment(), BaseView {

    /**
     * Throws if the fragment is detached or its activity is not a BaseActivity, so every
     * forwarding call below needs an attached fragment.
     */
    private val host: BaseActivity
        get() = requireActivity() as BaseActivity

    fun getFragmentComponent(): ActivityComponent = host.getActivityComponent()

    val vmFactory: ViewModelProvider.Factory
        get() = host.vmFactory

    val viewModelFactory: ViewModelProvider.Factory
        get() = host.vmFactory

    fun requireApplication(): Application = requireActivity().application

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUp runs once the view exists, after the base class's own onViewCreated.
        setUp(view)
    }

    open fun setUp(view: View) {}

    fun isNetworkConnected(): Boolean = host.isNetworkConnected()

    override fun showLoading(): Unit = host.showLoading()

    override fun hideLoading(): Unit = host.hideLoading()

    override fun showMessage(message: String?): Unit = host.showMessage(message)

    override fun showMessage(@StringRes resId: Int): Unit = host.showMessage(resId)

    override fun showToast(message: String?): Unit = host.showToast(message)

    fun showToast(@StringRes resId: Int): Unit = host.showToast(resId)

    override fun onError(message: String?): Unit = host.onError(message)

    override fun showRetry(retry: Runnable): Unit = host.showRetry(retry)

    fun hideKeyboard(): Unit = host.hideKeyboard()

    // --- content ---

    private var pendingPermissions: co.valmera.app.utils.PermissionUseCase? = null

    /**
     * Registered when the fragment is constructed, because the result API requires registration
     * before the fragment starts.
     */
    private val permissionLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions()) { result ->
        pendingPermissions?.let {
            // Cleared before use, so a later result with no new askPermissions call is ignored.
            pendingPermissions = null
            // An empty result map counts as granted, because all over no entries is true.
            it.setGranted(result.values.all { granted -> granted })
            onPermissionResult(it)
        }
    }

    fun hasPermission(permission: String): Boolean =
        androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), permission) == android.content.pm.PackageManager.PERMISSION_GRANTED

    fun askPermissions(useCase: co.valmera.app.utils.PermissionUseCase) {
        // A second call before the answer arrives replaces the pending use case, so only the
        // latest one receives the result.
        pendingPermissions = useCase
        val permissions = when (useCase) {
            is co.valmera.app.utils.PermissionUseCase.RuntimePermissions -> useCase.permissions.map { it.value }
        }
        permissionLauncher.launch(permissions.toTypedArray())
    }

    open fun onPermissionResult(permissionUseCase: co.valmera.app.utils.PermissionUseCase) {}

    /** A started job (e.g. a download) ended without the screen's usual answer: stop waiting. */
    fun setupCancelled(): Unit = hideLoading()

    // --- home ---

    private var dataLoaded = false

    /** Loads the page's data; a home tab calls it on the page's first visit. */
    open fun loadData() {
        dataLoaded = true
    }

    open fun isDataLoaded(): Boolean = dataLoaded

    /** The organisation the app runs for. */
    val organizationId: Int
        get() = host.appComponent().dataManager().currentOrgId
}
