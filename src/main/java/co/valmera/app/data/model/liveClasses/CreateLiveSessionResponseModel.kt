package co.valmera.app.data.model.liveClasses

/**
 * The token and channel that let the viewer join a live session.
 */
class CreateLiveSessionResponseModel {
    var data: Data? = null

    class Data {
        var token: String? = null
        var channel: String? = null

        // --- live session: the batch or course the session belongs to (sessionType is an ApiConstants.SessionType value) ---
        var sessionType: Int = 0
        var courseId: Int = -1
        var batchId: String? = null
    }
}
