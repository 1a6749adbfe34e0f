/*
 * Callbacks for the template screen: recipients arrive with the type they were requested for, and
 * an edit form arrives as a TemplateForm.
 */
package app.notifications.template

import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.ui.base.BaseView

interface NotificationTemplateView : BaseView {
    fun showRecipientsDetails(notificationRecipientsModel: NotificationRecipientsModel, type: String)
    fun showTemplateForm(templateForm: TemplateForm)
}
