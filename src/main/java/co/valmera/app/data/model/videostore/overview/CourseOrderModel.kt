package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import java.util.ArrayList

/** An order the server created for a course purchase. */
class CourseOrderModel {
    var data: Data? = null

    class Data {
        var orderId: String? = null
        var gatewayOrderId: String? = null
        var timeout: Int? = null
    }
}

/** The items of one course folder. */
class FolderContentsModel {
    var data: ArrayList<ContentBaseModel>? = null
}
