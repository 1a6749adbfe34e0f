package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.notifications.NotificationTemplateActivity
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity

/**
 * Opens the screen a deeplink names.
 */
object DeeplinkNavigator {

    const val SCREEN_NOTIFICATIONS = "SCREEN_NOTIFICATIONS"
    const val SCREEN_NOTIFICATION_TEMPLATE = "SCREEN_NOTIFICATION_TEMPLATE"
    const val SCREEN_CHATS = "SCREEN_CHATS"

    fun getDeeplinkIntent(context: Context, deeplinkModel: DeeplinkModel): Intent = when (deeplinkModel.screen) {
        SCREEN_NOTIFICATIONS -> Intent(context, NotificationsActivity::class.java)
        SCREEN_NOTIFICATION_TEMPLATE ->
            NotificationTemplateActivity.createIntent(context, deeplinkModel.paramOne, deeplinkModel.paramTwo)
        SCREEN_CHATS -> Intent(context, StudentGroupsActivity::class.java)
        else -> context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(Intent.ACTION_MAIN)
    }

    fun openDeeplink(context: Context, deeplinkModel: DeeplinkModel, userType: Int? = null) {
        context.startActivity(getDeeplinkIntent(context, deeplinkModel))
    }

    fun navigate(context: Context, deeplinkModel: DeeplinkModel, userType: Int?) {
        openDeeplink(context, deeplinkModel, userType)
    }
}
