package co.valmera.app.data.model.batch

import co.valmera.app.data.model.base.BaseResponseModel

/** The codes of the tutor's batches. */
class TutorBatchesResponse : BaseResponseModel() {
    var data: ArrayList<String>? = null
}
