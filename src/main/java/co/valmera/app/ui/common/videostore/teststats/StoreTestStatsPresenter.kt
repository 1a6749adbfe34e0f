/*
 * Declares the test stats presenter and implements it with RxJava. The fetch runs on the io
 * scheduler and returns on the ui scheduler, and each outcome reaches the view only while it is
 * still attached. The loading indicator shown at the start is hidden on both success and failure.
 */
package co.valmera.app.ui.common.videostore.teststats

import co.valmera.app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

interface StoreTestStatsPresenter<V : StoreTestStatsView> : MvpPresenter<V> {
    fun fetchTestStats(courseId: Int, batchTestId: String, contentId: Int)
    fun isStudent(): Boolean
}

/** Fetches the signed-in student's attempts of a test; a test never attempted (404) has no data. */
class StoreTestStatsPresenterImpl<V : StoreTestStatsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), StoreTestStatsPresenter<V> {

    override fun fetchTestStats(courseId: Int, batchTestId: String, contentId: Int) {
        mvpView.showLoading()
        compositeDisposable.add(dataManager.fetchTestStats(courseId, batchTestId, contentId)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({
                // If the view detached meanwhile, the result is dropped, and so is the hideLoading
                // call.
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                // A success with null data is treated the same as no attempts.
                it.data?.let { stats -> mvpView.showTestStats(stats) } ?: mvpView.onNoDataAvailable()
            }, {
                if (!isViewAttached) return@subscribe
                mvpView.hideLoading()
                val error = RetrofitException.from(it)
                // A 404 gives the same empty state as null data. Any other error shows its
                // message.
                if (error.code == 404) mvpView.onNoDataAvailable() else mvpView.onError(error.errorMessage)
            }))
    }
}
