/*
 * Shows either the recipients of a notification type or the editable form of a template, depending
 * on whether a template id came in the intent. onCreate attaches the presenter and asks for one of
 * the two. The presenter answers through showRecipientsDetails or showTemplateForm, and both write
 * into the same title and details views. The presenter is detached in onDestroy.
 */
package co.valmera.app.ui.common.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.notifications.template.NotificationTemplatePresenter
import app.notifications.template.NotificationTemplateView
import co.valmera.app.data.model.grow.videos.TemplateForm
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.yasir.R
import javax.inject.Inject

/**
 * A notification type's recipients, or, given a template id, the template's editable form.
 */
class NotificationTemplateActivity : BaseActivity(), NotificationTemplateView {

    @Inject
    lateinit var presenter: NotificationTemplatePresenter<NotificationTemplateView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_template)
        // Injection must come before any use of the lateinit presenter.
        getActivityComponent().inject(this)
        presenter.onAttach(this)
        // A missing type becomes an empty string before it reaches the presenter.
        val type = intent.getStringExtra(PARAM_TYPE).orEmpty()
        val templateId = intent.getStringExtra(PARAM_TEMPLATE_ID)
        // Both a null and an empty template id lead to the recipients view.
        if (templateId.isNullOrEmpty()) presenter.fetchRecipientsDetails(type)
        else presenter.fetchEditTemplateForm(templateId, null, type)
    }

    override fun showRecipientsDetails(notificationRecipientsModel: NotificationRecipientsModel, type: String) {
        findViewById<TextView>(R.id.title).text =
            getString(R.string.notification_recipients, notificationRecipientsModel.totalCount, type)
        // One recipient per line; a null list leaves the details empty.
        findViewById<TextView>(R.id.details).text = notificationRecipientsModel.recipients.orEmpty().joinToString("\n")
    }

    override fun showTemplateForm(templateForm: TemplateForm) {
        findViewById<TextView>(R.id.title).text = templateForm.title
        // Each field is shown as "label: value", and a null value leaves the text after the colon
        // blank.
        findViewById<TextView>(R.id.details).text =
            templateForm.fields.orEmpty().joinToString("\n") { "${it.label}: ${it.value.orEmpty()}" }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val PARAM_TYPE = "PARAM_TYPE"
        const val PARAM_TEMPLATE_ID = "PARAM_TEMPLATE_ID"

        /**
         * Null arguments are stored as null extras, which onCreate reads back as null.
         */
        fun createIntent(context: Context, type: String?, templateId: String?): Intent =
            Intent(context, NotificationTemplateActivity::class.java)
                .putExtra(PARAM_TYPE, type)
                .putExtra(PARAM_TEMPLATE_ID, templateId)
    }
}
