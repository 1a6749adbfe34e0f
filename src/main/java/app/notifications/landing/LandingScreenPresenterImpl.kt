/*
 * Loads the notification landing screen data for the current organisation and passes it to an
 * attached view. Unlike the other presenters here, it uses Schedulers.io and the Android main
 * thread directly rather than the injected SchedulerProvider. Failures other than HTTP 406 go to
 * handleError under a fixed tag with an empty bundle. retryApiCall matches that same tag to fetch
 * again.
 */
package app.notifications.landing

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LandingScreenPresenterImpl <V : LandingScreenView > @Inject constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
    ) : BasePresenter<V>(dataManager,schedulerProvider,compositeDisposable),LandingScreenPresenter<V> {

    override fun retryApiCall(bundle: Bundle?, tag: String?) {
        if (tag == "API_GET_NOTIFICATION_DATA") fetchLandingScreen()
    }

    override fun fetchLandingScreen() {
        // This check means a call with no view attached still starts the request without showing
        // loading.
        if (isViewAttached) {
            mvpView.showLoading()
        }

        compositeDisposable.add(
          dataManager.fetchNotificationLandingScreenData(dataManager.currentOrgId)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe({
                  if (!isViewAttached) return@subscribe
                  // A null data leaves the screen unrendered.
                  it.data?.let {  model->
                      mvpView.showLandingScreen(model)
                  }
                  // Loading is hidden after rendering, whether or not data was present.
                  mvpView.hideLoading()

              }, {
                  if(!isViewAttached) return@subscribe
                  mvpView.hideLoading()
                  val retrofitException = it as? RetrofitException
                  // An HTTP 406 response is not passed to the generic error handling
                  if( !(retrofitException != null && retrofitException.code == 406))
                  handleError(
                      retrofitException,
                      Bundle(),
                      "API_GET_NOTIFICATION_DATA"
                  )
              })
        )
    }
}
