package co.valmera.app.data.model.videostore.content

import co.valmera.app.data.model.videostore.course.Label
import java.io.Serializable

/**
 * One item of a course: a folder, a video, a file or a test. `format` names the kind
 * ("folder", "video", "pdf", "zip", "test"); `isLocked` is 1 for items that need the purchase.
 */
class ContentBaseModel : Serializable {
    var id: Int = 0
    var name: String? = null
    var url: String? = null
    var format: String? = null
    var isLocked: Int? = null
    var lastSeek: Long? = null
    var durationInMiliSecond: Long? = null
    var isTestNative: Int? = null
    var testId: String? = null
    var cmsAccessToken: String? = null
    var testUrl: String? = null
    var isSamplingEnabled: Int? = null
    var samplingDuration: Long? = null
    var securedDownloads: Int? = null
    var host: String? = null
    var status: Int? = null
    var courseId: Int? = null
    var numberOfAttemptsRemaining: Int? = null
    var typeOfTest: Int? = null
    var emblem: Label? = null
}
