/*
 * Runs category requests with RxJava on the io scheduler and delivers results on the ui scheduler.
 * The view is held in a nullable field, so results that arrive after detachView are dropped. The
 * current category follows the first element of the latest selection. Errors from either request
 * reach the view as the message RetrofitException extracts.
 */
package co.valmera.app.ui.screens.chat.options

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CategoryPresenter @Inject constructor(
    private val dataManager: DataManager,
    private val schedulers: SchedulerProvider,
    private val disposables: CompositeDisposable
) : BasePresenter<CategoryView> {

    private var view: CategoryView? = null
    private var current = Category()

    override fun attachView(view: CategoryView) {
        this.view = view
    }

    override fun detachView() {
        // Unlike clear, dispose makes the container dispose anything added later at once. Loads
        // started on this instance after detach are cancelled immediately.
        disposables.dispose()
        view = null
    }

    override fun loadCategories() {
        disposables.add(dataManager.getChatCategories(dataManager.currentOrgId)
            .subscribeOn(schedulers.io()).observeOn(schedulers.ui())
            .subscribe({ view?.onCategoriesLoaded(it.data) }, { onError(it) }))
    }

    override fun updateSelection(selected: HashSet<Category>) {
        // HashSet order is unspecified, so with several categories selected any one may become
        // current. An empty set resets current to a blank Category.
        current = selected.firstOrNull() ?: Category()
        view?.onOptionsRefresh()
    }

    override fun addCategories(selected: HashSet<Category>) {
        // An empty selection sends no request and leaves current unchanged.
        if (selected.isEmpty()) return
        current = selected.first()
        view?.showLoading()
        disposables.add(dataManager.addChatCategories(dataManager.currentOrgId, selected.map { it.id })
            .subscribeOn(schedulers.io()).observeOn(schedulers.ui())
            .subscribe({
                view?.hideLoading()
                view?.showSuccessDialog(it.message, it.deeplink)
            }, {
                view?.hideLoading()
                // On failure the view refreshes its options before the error is shown.
                view?.refreshOptions()
                onError(it)
            }))
    }

    override fun currentCategory(): Category = current

    private fun onError(error: Throwable) {
        view?.onError(RetrofitException.from(error).errorMessage)
    }
}
