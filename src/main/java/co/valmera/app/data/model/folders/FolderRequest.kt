package co.valmera.app.data.model.folders

import co.valmera.app.data.model.base.NameId

/** A folder to create or edit: its name, its tags, and where it sits. */
class FolderRequest(
    val name: String?, val tags: List<NameId>, val parentFolderId: Int, val batchResource: String?, val batchResourceId: Int
)

/** A folder the tutor made: its kind ("batch", "video" or "batch-sub"), name and tags. */
class Folder(val id: Int, val kind: String, val name: String?, val tags: ArrayList<NameId>)

class FoldersResponse : co.valmera.app.data.model.base.BaseResponseModel() {
    var data: ArrayList<Folder>? = null
}

class TagsResponse : co.valmera.app.data.model.base.BaseResponseModel() {
    var data: ArrayList<NameId>? = null
}
