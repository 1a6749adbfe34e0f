package co.valmera.app.utils.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The app-wide event bus: screens send events, others observe them.
 */
class RxBus {
    private val bus = PublishSubject.create<Any>()

    fun send(event: Any) = bus.onNext(event)

    fun post(event: Any) = send(event)

    fun toObservable(): Observable<Any> = bus
}
