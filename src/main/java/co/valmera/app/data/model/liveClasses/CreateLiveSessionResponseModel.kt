package co.valmera.app.data.model.liveClasses

/**
 * A live session that was started or joined: its channel, and the batch or course it belongs to
 * (sessionType is an ApiConstants.SessionType value).
 */
class CreateLiveSessionResponseModel {
    var data: Data? = null

    class Data {
        var liveSessionId: Int = 0
        var channelName: String? = null
        var sessionType: Int = 0
        var courseId: Int = -1
        var batchId: String? = null
    }
}
