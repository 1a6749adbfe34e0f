/*
 * Backs a live class session screen by starting DataManager requests and posting their results to
 * LiveData fields that the UI observes. Every public fetch, start or end method subscribes on the
 * io scheduler, observes on the ui scheduler, and hands the result to a private handler. All
 * subscriptions go into the injected CompositeDisposable, which onCleared disposes. Failures of
 * status, create, join and end requests post either the server's message or one of two fixed keys
 * to errorMessage. Failures of student and tab requests post nothing.
 */
package app.live.session

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.liveClasses.CreateLiveSessionResponseModel
import co.valmera.app.data.model.liveClasses.SessionEndResponseModel
import co.valmera.app.data.model.studentlist.StudentListModel
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.data.DataManager
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.utils.ApiConstants
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

class LiveSessionViewModel (
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /**
     * Fixed keys posted to errorMessage when a failure carries no server message; observers
     * compare against them to tell a generic failure from a readable message.
     */
    val liveErrorType: String = "getLiveError"
    val startSessionErrorType: String = "startSessionError"

    /**
     * Receives both created and joined sessions, so an observer cannot tell which call produced a
     * value.
     */
    val sessionCreated = MutableLiveData<CreateLiveSessionResponseModel>()
    val sessionEndStatus = MutableLiveData<String>()
    val shareabilityDialog = MutableLiveData<AppSharingData>()
    val actionStatus = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()
    val students = MutableLiveData<List<StudentBaseModel>>()
    val metaData = MutableLiveData<MetaData>()

    fun fetchSessionStatus(id: Int) {
        compositeDisposable.add(
            dataManager.getSessionStatus(dataManager.accessToken, id)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> handleStatusResponse(response) },
                    { error -> handleStatusError(error) }
                )
        )
    }

    private fun handleStatusResponse(response: BaseResponseModel) {
        actionStatus.postValue(response.status)
    }

    private fun handleStatusError(error: Throwable) {
        // Non-Retrofit failures cast to null, so they fall through to the fixed
        // startSessionErrorType key.
        val err = error as? RetrofitException
        if (BooleanUtils.isNotEmpty(err?.errorMessage))
            errorMessage.postValue(err?.errorMessage)
        else
            errorMessage.postValue(startSessionErrorType)
    }

    /**
     * Results go through the handler that does not null-check studentsList, and failures are
     * dropped.
     */
    fun fetchBatchStudents(batchId: String) {
        compositeDisposable.add(
            dataManager.getBatchStudents(
                dataManager.accessToken,
                batchId,
                null,
                "current",
                Int.MAX_VALUE,
                0,
                null
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> onStudentsLoaded(response) },
                    { error -> onStudentsError(error) }
                )
        )
    }

    fun fetchCourseStudents(courseId: Int) {
        compositeDisposable.add(
            dataManager.getCourseStudents(
                dataManager.accessToken,
                courseId,
                Int.MAX_VALUE,
                0,
                ""
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> onStudentsLoadedChecked(response) },
                    { error -> onCourseStudentsError(error) }
                )
        )
    }

    /**
     * Starts at most one request. A batch session needs a non-empty batchId, a course session
     * needs courseId other than -1, and any other type does nothing. For example, BATCH with
     * batchId "" sends nothing. The !! holds because TextUtils.isEmpty is true for null.
     */
    fun fetchStudentsByType(sessionType: Int, courseId: Int, batchId: String?) {
        if (sessionType == ApiConstants.SessionType.BATCH.getValue()) {
            if (!TextUtils.isEmpty(batchId))
                fetchBatchStudents(batchId!!)
        } else if (sessionType == ApiConstants.SessionType.COURSE.getValue()) {
            if (courseId != -1)
                fetchCourseStudents(courseId)
        }
    }

    fun fetchTabs(courseId: Int) {
        compositeDisposable.add(
            dataManager.getTabs(dataManager.accessToken, courseId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> onTabsLoaded(response) },
                    { error -> onTabsError(error) }
                )
        )
    }

    /**
     * Create and join send the same body from buildSessionParams and post success to
     * sessionCreated. Their failures both fall back to liveErrorType.
     */
    fun startLiveSession(id: Int, isCreateSessionCall: Boolean, sessionFlow: String?) {
        if (isCreateSessionCall) {
            compositeDisposable.add(
                dataManager.createLiveSession(
                    dataManager.accessToken,
                    buildSessionParams(id, sessionFlow)
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response -> onLiveSessionCreated(response) },
                        { error -> onLiveSessionCreateError(error) }
                    )
            )
        } else {
            compositeDisposable.add(
                dataManager.joinLiveSession(
                    dataManager.accessToken,
                    buildSessionParams(id, sessionFlow)
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { response -> onLiveSessionJoined(response) },
                        { error -> onLiveSessionJoinError(error) }
                    )
            )
        }
    }

    /**
     * Builds {"liveSessionId": id} and adds "isExistingSession": 1 when sessionFlow contains the
     * character 1 anywhere. For example, sessionFlow "1" or "21" gives both properties, while null
     * or "" gives only the id.
     */
    fun buildSessionParams(id: Int, sessionFlow: String?): JsonObject {
        val json = JsonObject()
            .apply {
                addProperty("liveSessionId", id)
            }
        // After the isNullOrEmpty check, Kotlin smart-casts sessionFlow to String, which allows
        // contains.
        if (!sessionFlow.isNullOrEmpty() && sessionFlow.contains("1")) {
            json.addProperty("isExistingSession", 1)
        }
        return json
    }

    /**
     * sessionEndReason defaults to null and is passed to endSession unchanged.
     */
    fun endLiveSession(id: Int,sessionEndReason: Int? =null) {
        compositeDisposable.add(
            dataManager.endSession(dataManager.accessToken, id,sessionEndReason)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { response -> handleSessionEndResponse(response) },
                    { error -> handleSessionEndError(error) }
                )
        )
    }

    private fun handleSessionEndResponse(response: SessionEndResponseModel) {
      // The shareability dialog is posted before the end status, including a null when the
      // response has no dialog.
      shareabilityDialog.postValue(response?.responseData?.shareabilityDialog)
        sessionEndStatus.postValue(response.status)
    }

    /**
     * End failures reuse the create-error path, so without a server message they post
     * liveErrorType.
     */
    private fun handleSessionEndError(error: Throwable) = onLiveSessionCreateError(error)


    private fun onStudentsLoaded(response: StudentListModel?) {
        response?.let {
            students.postValue(it.studentsList.students)
        }
    }
    /**
     * Posts only when both studentsList and its students are non-null; otherwise students keeps
     * its previous value.
     */
    private fun onStudentsLoadedChecked(response: StudentListModel?) {
        response?.let {
            it.studentsList?.students?.let { list ->
                students.postValue(list)
            }
        }
    }

    private fun onStudentsError(error: Throwable) {
        // errors are ignored

    }

    private fun onCourseStudentsError(error: Throwable) {
        // errors are ignored
    }

    /**
     * Posts metaData only when both data and its metaData are present; the inner it shadows the
     * outer response.
     */
    private fun onTabsLoaded(response: TabsResponseModel?) {
        response?.let {
            val meta = it.data?.metaData
            meta?.let {
                metaData.postValue(it)
            }
        }
    }

    private fun onTabsError(error: Throwable) {
        // errors are ignored

    }

    private fun onLiveSessionCreated(response: CreateLiveSessionResponseModel) {
        sessionCreated.postValue(response)
    }

    private fun onLiveSessionCreateError(error: Throwable) {
        val err = error as? RetrofitException
        if (BooleanUtils.isNotEmpty(err?.errorMessage))
            errorMessage.postValue(err?.errorMessage)
        else
            errorMessage.postValue(liveErrorType)
    }

    private fun onLiveSessionJoined(response: CreateLiveSessionResponseModel) {
        sessionCreated.postValue(response)
    }

    private fun onLiveSessionJoinError(error: Throwable) {
        val err = error as? RetrofitException
        if (BooleanUtils.isNotEmpty(err?.errorMessage))
            errorMessage.postValue(err?.errorMessage)
        else
            errorMessage.postValue(liveErrorType)
    }

     /**
      * A disposed CompositeDisposable disposes anything added later, so requests made after
      * clearing are cancelled at once.
      */
     override fun onCleared() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
        super.onCleared()
    }


}
