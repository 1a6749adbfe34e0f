package app.live.socket

class SocketEventBus {

    private val socketEvents: j.e.i0.a<AgoraChatEvent> = j.e.i0.a.d()

    /**
     * observeEvents returns the same object publish feeds.
     */
    fun publish(socketEvent: AgoraChatEvent) {
        socketEvents.onNext(socketEvent)
    }

    fun observeEvents(): j.e.l_2<AgoraChatEvent> {
        return socketEvents
    }
}
