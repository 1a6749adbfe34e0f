package co.valmera.app.data.model.videostore.content

import java.io.Serializable

/**
 * A folder or a piece of content (video, document) in a course.
 */
class ContentBaseModel : Serializable {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    var status: Int? = null
    var url: String? = null
    var vidKey: String? = null
    var host: String? = null
    var duration: String? = null
    var durationInMiliSecond: Long = 0
    var lastSeek: Long? = null
    var videoCountAvailable: Int? = null
    var videoDurationAvailable: Long? = null
    var videoMaxDuration: Long? = null
    var videoMaxCount: Int? = null
    var securedDownloads: Int? = null
}
