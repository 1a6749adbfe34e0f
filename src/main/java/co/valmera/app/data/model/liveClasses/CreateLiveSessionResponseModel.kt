package co.valmera.app.data.model.liveClasses

/**
 * The token and channel that let the viewer join a live session.
 */
class CreateLiveSessionResponseModel {
    var data: Data? = null

    class Data {
        var token: String? = null
        var channel: String? = null
    }
}
