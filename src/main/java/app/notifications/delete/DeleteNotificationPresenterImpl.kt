/*
 * Deletes a notification for the current organisation on the IO scheduler and reports the result
 * to an attached view on the UI scheduler. Loading is shown before the request and hidden on
 * either outcome. An HTTP 406 is reported as blocked. Other failures go to the base error handling
 * with a bundle holding the id, so retryApiCall can repeat the same delete.
 */
package app.notifications.delete

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class DeleteNotificationPresenterImpl<V : DeleteNotificationView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DeleteNotificationPresenter<V> {

    /**
     * Only the delete tag is retried. The bundle must be non-null here, or the !! throws.
     */
    override fun retryApiCall(bundle: Bundle?, tag: String?) {
        if (tag == API_DELETE_NOTIFICATION)
            deleteNotification(bundle!!.getInt(PARAM_NOTIFICATION_ID))
    }
    
    override fun deleteNotification(notificationId: Int) {
        mvpView.showLoading()
        dataManager.deleteNotification(dataManager.currentOrgId, notificationId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ baseData: BaseResponseModel ->
                if (!isViewAttached)
                    // If the view detached while the request ran, the result is dropped and the
                    // view is not touched.
                    return@subscribe
                mvpView.hideLoading()
                mvpView.showDeleteSuccess()
            }, {
                if (!isViewAttached)
                    return@subscribe
                mvpView.hideLoading()
                // Errors that are not a RetrofitException become null before they reach
                // handleError.
                val retrofitException = it as? RetrofitException
                // An HTTP 406 response goes to the view instead of the generic error handling
                if (retrofitException != null && retrofitException.code == 406)
                    mvpView.showDeleteBlocked()
                else
                    handleError(retrofitException, Bundle().apply {
                        putInt(PARAM_NOTIFICATION_ID, notificationId)
                    }, API_DELETE_NOTIFICATION)
            }).let {
                // The subscription goes into the shared CompositeDisposable, so it can be disposed
                // along with the presenter's other subscriptions.
                compositeDisposable.add(it)
            }
    }

    companion object {
        const val API_DELETE_NOTIFICATION = "API_DELETE_NOTIFICATION"
        const val PARAM_NOTIFICATION_ID = "PARAM_NOTIFICATION_ID"
    }

}
