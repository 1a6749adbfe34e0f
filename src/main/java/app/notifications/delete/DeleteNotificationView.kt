/*
 * Callbacks for a delete: blocked by an HTTP 406, or succeeded.
 */
package app.notifications.delete

import co.valmera.app.ui.base.BaseView

interface DeleteNotificationView : BaseView {
    fun showDeleteBlocked()
    fun showDeleteSuccess()
}
