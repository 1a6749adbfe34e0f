package co.valmera.app.util

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** A deeplink kept for later: where to go once the current step is done. */
object DeeplinkStore {
    var pending: DeeplinkModel? = null

    @JvmStatic
    fun get(): DeeplinkModel? = pending
}
