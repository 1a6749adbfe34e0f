/*
 * Holds the student home's LiveData, each fed by a DataManager call made through
 * RxViewModel.subscribe, with the current organisation id read at call time. fetchBottomTabs posts
 * loading and then success or error, and it always also calls refreshData. The home-status answer
 * from refreshData sets the category, feedback, app-sharing and deeplink streams. Batch-code
 * checks and joins share one stream whose error state carries the code asked about. Survey
 * handling is split: refreshData only stores the hash in DataManager, checkSurvey posts a hash to
 * observers, and shouldShowSurvey decides from the last shown hash.
 */
package co.valmera.app.ui.student.homescreens

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.home.BatchCodeResponse
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.base.NetworkError
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.base.RxViewModel
import co.valmera.app.ui.base.UiState
import co.valmera.app.utils.events.Event
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The student home's state: its bottom tabs, batch codes, and what the server asks the home to
 * show (category picker, feedback, app sharing, a deeplink, a survey).
 */
class HomeScreensViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val context: Context
) : RxViewModel() {

    /**
     * The mutable streams stay private, and screens get them only as read-only LiveData through
     * the getters below.
     */
    private val bottomTabs = MutableLiveData<UiState>()
    private val category = MutableLiveData<Boolean?>()
    private val toolbarItems = MutableLiveData<Event>()
    private val appSharing = MutableLiveData<Event>()
    private val batchCode = MutableLiveData<UiState>()
    private val surveyHash = MutableLiveData<String?>()
    private val deeplink = MutableLiveData<DeeplinkModel>()
    private val feedback = MutableLiveData<UiState>()

    fun getBottomTabsLiveData(): LiveData<UiState> = bottomTabs
    fun getCategoryLiveData(): LiveData<Boolean?> = category
    fun getToolbarItemsLiveData(): LiveData<Event> = toolbarItems
    fun getAppSharingLiveData(): LiveData<Event> = appSharing
    fun getBatchCodeLiveData(): LiveData<UiState> = batchCode
    fun getSurveyHashLiveData(): LiveData<String?> = surveyHash
    fun getDeeplinkLiveData(): LiveData<DeeplinkModel> = deeplink
    fun getFeedbackLiveData(): LiveData<UiState> = feedback

    fun getDataManager(): DataManager = dataManager

    fun getCurrentUser(): UserBaseModel = dataManager.currentUser

    fun getOrganizationDetails(): OrganizationDetails? = dataManager.organizationDetails

    fun isTutorPremium(): Boolean = dataManager.isTutorPremium

    /** The user type the deeplink navigator opens screens for. */
    fun getDeeplinkParams(): Int = dataManager.currentUser.type

    /**
     * Each name is paired with whether the app holds that permission. A null name counts as not
     * granted.
     */
    fun getPermissions(vararg permissions: String?): Array<q.a.c_2> = permissions.map {
        q.a.c_2(it, it != null && ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED)
    }.toTypedArray()

    fun fetchBottomTabs() {
        bottomTabs.value = UiState.loading()
        subscribe(dataManager.fetchBottomTabs(dataManager.currentOrgId), { bottomTabs.value = UiState.success(it) },
            { bottomTabs.value = UiState.error(NetworkError(it)) })
        refreshData()
    }

    /** Asks the server again what the home should show. */
    fun refreshData() {
        subscribe(dataManager.fetchHomeStatus(dataManager.currentOrgId), { response ->
            val data = response.data ?: return@subscribe
            data.surveyHash?.let { dataManager.surveyHash = it }
            // Posted on every answer, null included, so observers also learn when the picker
            // should not show.
            category.value = data.showCategories
            // Only a true flag is posted. False or null leaves any earlier value in place.
            if (data.showFeedback == true) feedback.value = UiState.success(true)
            data.appSharing?.let { appSharing.value = Event(it) }
            data.deeplink?.let { deeplink.value = it }
        }, {})
    }

    fun checkBatchCode(code: String?) = postBatchCode(code, dataManager.checkBatchCode(dataManager.currentOrgId, code))

    fun joinBatch(code: String) = postBatchCode(code, dataManager.joinBatch(dataManager.currentOrgId, code))

    /** The answer's data on success; on an error the code asked about goes with it as data. */
    private fun postBatchCode(code: String?, call: Observable<BatchCodeResponse>) {
        batchCode.value = UiState.loading()
        subscribe(call, { batchCode.value = UiState.success(it.data) },
            { batchCode.value = UiState(ResourceStatus.ERROR, code, NetworkError(it)) })
    }

    fun checkSurvey(hash: String?) {
        surveyHash.value = hash
    }

    /** A survey is offered once: true the first time a hash is asked about. */
    fun shouldShowSurvey(hash: String): Boolean {
        // Only the last shown hash is remembered. Asking for A, A, B, A gives true, false, true,
        // true.
        if (hash == dataManager.shownSurveyHash) return false
        dataManager.shownSurveyHash = hash
        return true
    }

    fun logStoreEvent(eventId: String, courseId: Int?, price: Int?, source: String?, funnelAction: String?) {
        subscribe(dataManager.logStoreEvent(dataManager.currentOrgId, eventId, funnelAction), {}, {})
    }
}
