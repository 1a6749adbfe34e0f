/*
 * Backs the splash screen by reporting whether the device is online and by loading the
 * organisation's settings. fetchOrgSettings runs the request on the io scheduler and gets its
 * result on the ui scheduler. It stores the settings in the data manager before passing them to
 * the view. The subscription goes into the composite disposable given at construction.
 */
package co.valmera.app.ui.common.splash

import android.content.Context
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.ui.common.utils.hasNetwork
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

interface SplashPresenter<V : SplashView> : MvpPresenter<V> {
    fun isNetworkConnected(): Boolean
    fun fetchOrgSettings(appId: Int, flavor: String)
}

/**
 * Loads the organisation's settings for the splash and keeps them (and the organisation's id) for
 * the screens after it.
 */
class SplashPresenterImpl<V : SplashView> @Inject constructor(
    private val context: Context,
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SplashPresenter<V> {

    override fun isNetworkConnected(): Boolean = context.hasNetwork()

    override fun fetchOrgSettings(appId: Int, flavor: String) {
        compositeDisposable.add(
            dataManager.fetchOrgSettings(appId, flavor)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // Settings are stored only when the response has data. orgSettings takes the
                    // whole response, and currentOrgId takes the id inside it. The view is told in
                    // every case, and gets null when there was no data.
                    it.data?.let { settings ->
                        dataManager.orgSettings = it
                        dataManager.currentOrgId = settings.orgId
                    }
                    if (isViewAttached) mvpView.onOrgSettingsLoaded(it.data)
                }, {
                    // Any error is shown as a connection failure, whatever caused it.
                    if (isViewAttached) mvpView.showConnectionFailure()
                })
        )
    }
}
