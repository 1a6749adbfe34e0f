/*
 * Reply of the courses/like route: a message and a nullable data.status.
 */
package co.valmera.app.data.model.videostore.overview

class LikeResponseModel {
    var message: String? = null
    var data: Data? = null

    class Data {
        var status: Int? = null
    }
}
