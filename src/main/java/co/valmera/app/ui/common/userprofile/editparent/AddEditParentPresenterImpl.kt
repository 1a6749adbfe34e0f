package co.valmera.app.ui.common.userprofile.editparent

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class AddEditParentPresenterImpl<V : AddEditParentView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AddEditParentPresenter<V> {

    override fun addParent(name: String, number: String, studentId: Int): Unit =
        save(dataManager.addParent(studentId, name, number, mvpView.getCountryIso()))

    override fun updateParent(name: String, number: String, parentId: Int, userType: Int): Unit =
        save(dataManager.updateParent(parentId, name, number, userType))

    private fun save(call: Observable<BaseResponseModel>) {
        mvpView.showLoading()
        compositeDisposable.add(
            call.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    mvpView.onParentSaved()
                }, {
                    if (!isViewAttached) return@subscribe
                    mvpView.hideLoading()
                    handleError(it as? RetrofitException, null, null)
                })
        )
    }
}
