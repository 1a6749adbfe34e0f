/*
 * Callbacks a presenter uses to drive the course detail screen, from progress and errors through
 * tab settings, deletion and surveys to each step of ordering and paying.
 */
package online.valrelin.presenter

import android.content.Context
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.data.model.bundlerecommendation.SignedPayloadData
import co.valmera.app.ui.base.BaseView

/**
 * The course detail screen as its presenter sees it.
 */
interface OnlineOverviewView : BaseView {

    fun getContext(): Context

    fun showProgress()

    fun hideProgress()

    fun showError(message: String?)

    fun showDialog(message: String?, action: String)

    fun refreshPage()

    /** The course was published or unpublished; the page reloads to show it. */
    fun onPublishStatusUpdated(isOpenModal: Int?) = refreshPage()

    fun onBatchTabsSettingsReceived(batchTabsSettings: BatchTabsOrderSettings)

    fun onBatchTabsSettingsUpdated(batchTabsSettings: BatchTabsOrderSettings)

    fun onCourseDeleted()

    fun onSurveyHashReceived(surveyMonkeyHash: String)

    /**
     * All three order values are nullable, so a handler must cope with a missing order id, gateway
     * id or timeout.
     */
    fun onOrderCreated(orderId: String?, gatewayOrderId: String?, timeout: Int?)

    fun onOrderInitiated(message: String?)

    fun onSignedPayloadReceived(data: SignedPayloadData?)

    fun onCoursePurchased()

    fun onPaymentStatusUpdated(status: Int?)

    /**
     * offerPrice is a Long, matching the Long amounts that the presenter's purchase calls take.
     */
    fun onInstallmentAmountReceived(offerPrice: Long)
}
