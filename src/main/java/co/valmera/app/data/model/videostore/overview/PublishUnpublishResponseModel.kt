/*
 * Reply of the courses/status route: a message and a nested, nullable isOpenModal value.
 */
package co.valmera.app.data.model.videostore.overview

class PublishUnpublishResponseModel {
    var message: String? = null
    var publishUnpublishModel: PublishUnpublishModel? = null

    class PublishUnpublishModel {
        var isOpenModal: Int? = null
    }
}
