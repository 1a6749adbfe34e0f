/*
 * Sends a new parent, or changes to an existing one, to the server through the data manager, and
 * tells the view when the save completes.
 */
package co.valmera.app.ui.common.userprofile.editparent

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class AddEditParentPresenterImpl<V : AddEditParentView> @Inject constructor(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AddEditParentPresenter<V> {

    /**
     * The view's country ISO is sent along with the number. The update call sends no ISO and
     * passes the user type instead. Both calls go through the request helper of the base
     * presenter.
     */
    override fun addParent(name: String, number: String, studentId: Int): Unit =
        request(dataManager.addParent(studentId, name, number, mvpView.getCountryIso())) { mvpView.onParentSaved() }

    override fun updateParent(name: String, number: String, parentId: Int, userType: Int): Unit =
        request(dataManager.updateParent(parentId, name, number, userType)) { mvpView.onParentSaved() }
}
