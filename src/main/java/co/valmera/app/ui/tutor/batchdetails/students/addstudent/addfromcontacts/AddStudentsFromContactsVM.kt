/*
 * Every add or update goes through add. It posts loading, subscribes to the DataManager call, and
 * on success stores the server's list of added people before posting the data. A failure posts the
 * server's error message to the shared BaseViewModel and then an error resource. Calls always use
 * the current organisation id, and the batch methods use the code set by setBatchCode.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.contact.AddContactsResponse
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.RxViewModel
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Adds people to a batch, a course or the caretakers, or updates a student. `addedFrom` tells the
 * server where they came from: 1 the phone's contacts, 2 typed by hand.
 */
class AddStudentsFromContactsVM @Inject constructor(private val dataManager: DataManager) : RxViewModel() {
    private val baseViewModel = BaseViewModel()
    private val uiState = MutableLiveData<Resource<*>>()
    /**
     * Replaced rather than merged on each success. An answer without an added list leaves it
     * empty.
     */
    private var addedNameIds = ArrayList<NameId>()
    private var countryIso = ""
    private var batchCode: String? = null
    /**
     * A getter, so each call reads the organisation that is current at that moment.
     */
    private val orgId: Int
        get() = dataManager.currentOrgId

    fun getBaseViewModel(): BaseViewModel = baseViewModel
    fun getOrganizationDetails(): OrganizationDetails? = dataManager.organizationDetails
    fun getUiState(): LiveData<Resource<*>> = uiState
    fun getAddedNameIds(): ArrayList<NameId> = addedNameIds

    fun setCountryIso(countryIso: String) {
        this.countryIso = countryIso
    }

    fun setBatchCode(batchCode: String?) {
        this.batchCode = batchCode
    }

    fun addPaymentCaretakers(contacts: ArrayList<ContactModel>) = add(dataManager.addPaymentCaretakers(orgId, contacts))

    fun addEnquiryCaretakers(contacts: ArrayList<ContactModel>) = add(dataManager.addEnquiryCaretakers(orgId, contacts))

    fun addStudentsToCourse(contacts: ArrayList<ContactModel>, courseId: Int, addedFrom: Int) =
        add(dataManager.addCourseMembers(orgId, courseId, addedFrom, contacts))

    fun addFacultyToBatch(contacts: ArrayList<ContactModel>, addedFrom: Int) =
        add(dataManager.addBatchFaculty(orgId, batchCode.orEmpty(), addedFrom, contacts))

    fun addStudentsToBatch(contacts: ArrayList<ContactModel>, addedFrom: Int = 2) =
        add(dataManager.addBatchStudents(orgId, batchCode.orEmpty(), addedFrom, contacts))

    fun updateStudent(contact: ContactModel, studentId: Int) = add(dataManager.updateStudent(orgId, studentId, contact))

    private fun add(call: Observable<AddContactsResponse>) {
        uiState.value = Resource.loading<Any>()
        subscribe(call, {
            // Set before uiState so that an observer reacting to success reads the new list
            // through getAddedNameIds.
            addedNameIds = it.added ?: arrayListOf()
            uiState.value = Resource.success(it.data)
        }, {
            // The message is posted before the error state, for screens that show BaseViewModel
            // messages.
            baseViewModel.message.value = RetrofitException.from(it).errorMessage
            uiState.value = Resource.error<Any>(it)
        })
    }
}
