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

    /** The organisation the app runs for. */
    val organizationId: Int
        get() = host.appComponent().dataManager().currentOrgId
}
