/*
 * Callbacks the recharge presenter uses to deliver the fetched SMS and live-stream details and to
 * report a completed recharge of either kind.
 */
package co.valmera.app.ui.tutor.smsrecharge

import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.ui.base.BaseView

interface SmsRechargeView : BaseView {
    fun onSmsDetailsFetched(smsDetails: SmsDetailsModel.SmsDetailsData?)
    fun onLiveStreamDetailsFetched(liveStreamData: LiveStreamResponseModel)
    fun onLiveRechargeSuccess()
    fun onSmsRechargeSuccess()
}
