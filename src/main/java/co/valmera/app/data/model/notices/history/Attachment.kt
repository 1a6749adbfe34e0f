package co.valmera.app.data.model.notices.history

/** A file attached to a notice or content item. */
class Attachment {
    var id: Int = 0
    var fileName: String? = null
    var url: String? = null
}
