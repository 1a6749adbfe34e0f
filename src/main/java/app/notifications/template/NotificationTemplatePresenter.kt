/*
 * Contract for a presenter that loads notification recipients by type and a template's edit form.
 */
package app.notifications.template

import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.base.MvpPresenter

interface NotificationTemplatePresenter<V : BaseView> : MvpPresenter<V> {
    fun fetchRecipientsDetails(type: String)
    fun fetchEditTemplateForm(templateId: String, returnType: String?, type: String?)
}
