/*
 * Relays events through a PublishSubject: publish delivers to current observeEvents subscribers
 * only, so later subscribers miss earlier events.
 */
package app.live.socket

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SocketEventBus {

    private val socketEvents: PublishSubject<AgoraChatEvent> = PublishSubject.create()

    fun publish(socketEvent: AgoraChatEvent) {
        socketEvents.onNext(socketEvent)
    }

    fun observeEvents(): Observable<AgoraChatEvent> {
        return socketEvents
    }
}
