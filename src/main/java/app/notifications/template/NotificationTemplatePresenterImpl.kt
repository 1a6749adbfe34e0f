/*
 * Loads notification recipient details and notification template edit forms for the current
 * organisation. Each request is subscribed on the IO scheduler and observed on the UI scheduler.
 * Both public fetches show loading, then route the result to a private success or error handler.
 * That handler hides loading and either hands the data to the view or passes the error to
 * handleError under its own tag. Subscriptions join the shared CompositeDisposable.
 */
package app.notifications.template

import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.grow.videos.GrowVideoTemplateFormModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class NotificationTemplatePresenterImpl<V : NotificationTemplateView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), NotificationTemplatePresenter<V> {

    /**
     * The type is passed back to the view with the response, so the view knows which recipient
     * list arrived.
     */
    override fun fetchRecipientsDetails(type: String) {
        mvpView.showLoading()
        dataManager.getRecipientsDetails(dataManager.currentOrgId, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response: NotificationRecipientsModel ->
                onRecipientsLoaded(type, response)
            }) { throwable ->
                onRecipientsError(throwable)
            }
            .apply {
                compositeDisposable.add(this)
            }
    }

    override fun fetchEditTemplateForm(templateId: String, returnType: String?, type: String?) {
        mvpView.showLoading()
        // returnType and type may be null and are forwarded unchanged.
        dataManager.fetchNotificationTemplateForm(dataManager.currentOrgId, templateId, returnType, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                onTemplateFormLoaded(response)
            }) { throwable ->
                onTemplateFormError(throwable)
            }
            .apply {
                compositeDisposable.add(this)
            }
    }

    private fun onRecipientsLoaded(type: String, response: NotificationRecipientsModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        mvpView.showRecipientsDetails(response, type)
    }

    private fun onRecipientsError(throwable: Throwable) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        // Errors that are not a RetrofitException reach handleError as null, and no bundle goes
        // with this tag.
        handleError(throwable as? RetrofitException, null, "API_GET_RECIPIENTS_DETAILS")
    }

    private fun onTemplateFormLoaded(response: GrowVideoTemplateFormModel) {
        if (!isViewAttached) return
        mvpView.hideLoading()
        // Only the nested videoTemplateFormModel reaches the view, not the wrapping response.
        mvpView.showTemplateForm(response.videoTemplateFormModel)
    }

    private fun onTemplateFormError(throwable: Throwable) {
        // Unlike the other handlers, this one calls handleError even after the view has detached;
        // only hiding the loader is guarded.
        if (isViewAttached) {
            mvpView.hideLoading()
        }
        val bundle = Bundle()
        handleError(throwable as? RetrofitException, bundle, "API_GET_EDIT_TEMPLATE_FORM")
    }
}
