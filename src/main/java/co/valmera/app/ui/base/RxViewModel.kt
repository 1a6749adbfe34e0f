package co.valmera.app.ui.base

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Runs the call on io and answers on the main thread; clearing these disposables stops it. */
fun <T : Any> CompositeDisposable.subscribe(call: Observable<out T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
    add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError))
}

/** A view model whose calls run on io, answer on the main thread, and stop when it is cleared. */
abstract class RxViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    protected fun <T : Any> subscribe(call: Observable<out T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) =
        disposables.subscribe(call, onSuccess, onError)

    override fun onCleared() = disposables.dispose()
}
