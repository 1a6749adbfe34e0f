package co.valmera.app.utils

import android.content.Context
import android.content.Intent
import app.chat.participants.ParticipantsActivity
import app.chat.users.ChatUsersActivity
import app.live.session.LiveSessionActivity
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.notifications.NotificationTemplateActivity
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity
import co.valmera.app.ui.student.batchdetails.BatchDetailsActivity

/**
 * Opens the screen a deeplink names.
 */
object DeeplinkNavigator {

    const val SCREEN_NOTIFICATIONS = "SCREEN_NOTIFICATIONS"
    const val SCREEN_NOTIFICATION_TEMPLATE = "SCREEN_NOTIFICATION_TEMPLATE"
    const val SCREEN_CHAT_USERS = "SCREEN_CHAT_USERS"
    const val SCREEN_PARTICIPANTS = "SCREEN_PARTICIPANTS"
    const val SCREEN_LIVE_SESSION = "SCREEN_LIVE_SESSION"
    const val SCREEN_CHATS = "SCREEN_CHATS"

    // --- home ---
    const val SCREEN_BATCH_DETAILS = "SCREEN_BATCH_DETAILS"

    fun getDeeplinkIntent(context: Context, deeplinkModel: DeeplinkModel): Intent = when (deeplinkModel.screen) {
        SCREEN_NOTIFICATIONS -> Intent(context, NotificationsActivity::class.java)
        SCREEN_NOTIFICATION_TEMPLATE ->
            NotificationTemplateActivity.createIntent(context, deeplinkModel.paramOne, deeplinkModel.paramTwo)
        SCREEN_CHAT_USERS -> ChatUsersActivity.createIntent(context, deeplinkModel.paramOne)
        SCREEN_PARTICIPANTS -> ParticipantsActivity.createIntent(context, deeplinkModel.paramOne,
            deeplinkModel.paramTwo?.split(',')?.mapNotNullTo(ArrayList()) { it.trim().toIntOrNull() })
        SCREEN_LIVE_SESSION -> LiveSessionActivity.createIntent(context, deeplinkModel.paramOne?.toIntOrNull() ?: -1, deeplinkModel.paramTwo)
        SCREEN_CHATS -> Intent(context, StudentGroupsActivity::class.java)
        "UTIL_WEBVIEW" -> co.valmera.app.ui.common.videostore.webview.StoreCommonWebViewActivity.createIntent(context, deeplinkModel.paramOne, deeplinkModel.paramTwo == "1")
        SCREEN_BATCH_DETAILS -> BatchDetailsActivity.createIntent(context, deeplinkModel.paramOne, deeplinkModel.paramTwo, deeplinkModel.paramThree)
        else -> context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(Intent.ACTION_MAIN)
    }

    fun openDeeplink(context: Context, deeplinkModel: DeeplinkModel, userType: Int? = null) {
        context.startActivity(getDeeplinkIntent(context, deeplinkModel))
    }

    fun navigate(context: Context, deeplinkModel: DeeplinkModel, userType: Int?) {
        openDeeplink(context, deeplinkModel, userType)
    }
}
