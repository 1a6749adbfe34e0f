package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

class CategoryResponseModel : BaseResponseModel() {
    var data: CategoryResponse? = null

    /** The categories on offer and the ids the user has already joined. */
    class CategoryResponse {
        var categories: ArrayList<Category>? = null
        var joined: ArrayList<Int>? = null
    }

    /** The answer to adding categories: a message and where to go next. */
    class AddResponse : BaseResponseModel() {
        var deeplink: DeeplinkModel? = null
    }
}
