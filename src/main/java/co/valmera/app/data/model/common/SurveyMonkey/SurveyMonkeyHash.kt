package co.valmera.app.data.model.common.SurveyMonkey

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * What a screen should open on arrival: a deeplink (type > 0) or a survey (type 0).
 */
class SurveyMonkeyHash {
    var data: Data? = null

    class Data {
        var type: Int = -1
        var deeplinkHash: String? = null
        var deeplink: DeeplinkModel? = null
        var surveyHash: String? = null
    }
}
