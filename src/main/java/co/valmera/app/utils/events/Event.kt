package co.valmera.app.utils.events

/**
 * A value a view model posts to be handled once: shouldHandle() is true on the first ask only.
 */
class Event(private val content: Any?) {
    private var handled = false

    fun shouldHandle(): Boolean = !handled.also { handled = true }

    fun getContent(): Any? = content
}
