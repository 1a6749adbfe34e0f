package co.valmera.app.data.model.sms

import co.valmera.app.data.model.base.BaseResponseModel

class SmsDetailsModel : BaseResponseModel() {
    var data: SmsDetailsData? = null

    /** The organisation's SMS credits and their price: perSmsCost in paise, tax in percent. */
    class SmsDetailsData {
        var smsLeft: Int? = null
        var minimumSMS: Int? = null
        var text: String? = null
        var tax: Float? = null
        var perSmsCost: Int? = null
    }
}
