/*
 * Holds a folder form's fields, which the screen sets, and sends create, edit or tag-load calls
 * through DataManager for the current organisation. Each call posts loading, then success or
 * error, to its own LiveData, and all three edits share folderEditState. Requests carry the
 * selected entries of tags, or initialTags unchanged when an edit runs without the tags having
 * been loaded.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder

import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.folders.FolderRequest
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.RxViewModel
import co.valmera.app.utils.DateFormatUtils
import io.reactivex.Observable
import javax.inject.Inject

/** Creates or edits a batch folder, video folder or batch subfolder on the server. */
class NewFolderViewModel @Inject constructor(private val dataManager: DataManager) : RxViewModel() {
    val screenState = BaseViewModel()
    /**
     * A value of -1 means none has been set.
     */
    var folderType = -1
    var folderId = -1
    var folderName: String? = null
    /**
     * The folder's existing tags; edits send them unchanged when the tag list was not loaded.
     */
    var initialTags = ArrayList<NameId>()
    var parentFolderId = -1
    var batchResource: String? = null
    var batchResourceId = -1
    /**
     * Loaded tags with their selection flags; only the selected ones are sent.
     */
    var tags = ArrayList<NameId>()

    val batchFolderState = MutableLiveData<Resource<Any>>()
    val videoFolderState = MutableLiveData<Resource<Any>>()
    val batchSubfolderState = MutableLiveData<Resource<Any>>()
    val folderEditState = MutableLiveData<Resource<Any>>()
    val tagsLoadState = MutableLiveData<Resource<ArrayList<NameId>>>()

    fun getTagsText(): CharSequence = DateFormatUtils.getNamesText(tags)

    fun createBatchFolder() = create("batch", batchFolderState)
    fun createVideoFolder() = create("video", videoFolderState)
    fun createBatchSubfolder() = create("batch-sub", batchSubfolderState)
    fun editBatchFolder(tagsLoaded: Boolean) = edit("batch", tagsLoaded)
    fun editVideoFolder(tagsLoaded: Boolean) = edit("video", tagsLoaded)
    fun editBatchSubfolder(tagsLoaded: Boolean) = edit("batch-sub", tagsLoaded)

    /** Loads the tags to choose from; the screen opens the selector with them. */
    fun saveWithoutTags() = post(dataManager.getFolderTags(dataManager.currentOrgId).map { it.data ?: arrayListOf() }, tagsLoadState)

    /**
     * tagsLoaded picks the tag source. With true, only selected entries of tags are sent: A
     * (selected) and B give [A]. With false, initialTags is sent as it stands. Creates always pass
     * true.
     */
    private fun request(tagsLoaded: Boolean) = FolderRequest(folderName,
        if (tagsLoaded) tags.filter { it.isSelected } else initialTags, parentFolderId, batchResource, batchResourceId)

    private fun create(kind: String, state: MutableLiveData<Resource<Any>>) =
        post(dataManager.createFolder(dataManager.currentOrgId, kind, request(true)), state)

    private fun edit(kind: String, tagsLoaded: Boolean) =
        post(dataManager.editFolder(dataManager.currentOrgId, kind, folderId, request(tagsLoaded)), folderEditState)

    /**
     * Loading is set before subscribing, so the screen sees it before any result.
     */
    private fun <T : Any> post(call: Observable<out T>, state: MutableLiveData<Resource<T>>) {
        state.value = Resource.loading()
        subscribe(call, { state.value = Resource.success(it) }, { state.value = Resource.error(it) })
    }
}
