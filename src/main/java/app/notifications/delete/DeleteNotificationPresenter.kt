/*
 * Contract for a presenter that deletes one notification by its integer id.
 */
package app.notifications.delete

import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.base.MvpPresenter

interface DeleteNotificationPresenter<V : BaseView> : MvpPresenter<V> {
    fun deleteNotification(notificationId: Int)
}
