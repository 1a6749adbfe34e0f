/*
 * Supplies LiveSessionViewModel to ViewModelProvider from the three dependencies it holds, so
 * every ViewModel this factory creates shares one CompositeDisposable.
 */
package app.live.session

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.DataManager
import co.valmera.app.utils.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class LiveSessionViewModelFactory(
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored and the cast is unchecked at runtime, so requesting any other
        // class does not fail here.
        return LiveSessionViewModel(dataManager,compositeDisposable,schedulerProvider) as T
    }
}
