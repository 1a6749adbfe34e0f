package co.valmera.app.utils

import android.content.Context
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * Opens a deeplink the server sent, when it sent one.
 */
object DeeplinkHelper {
    fun openDeeplink(context: Context, deeplink: DeeplinkModel?, userType: Int) {
        deeplink?.let { DeeplinkNavigator.openDeeplink(context, it, userType) }
    }
}
