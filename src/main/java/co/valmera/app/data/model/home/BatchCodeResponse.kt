package co.valmera.app.data.model.home

import co.valmera.app.data.model.base.BaseResponseModel

/**
 * The answer about a batch code: "0" when the user is in that batch.
 */
class BatchCodeResponse : BaseResponseModel() {
    var data: String? = null
}
