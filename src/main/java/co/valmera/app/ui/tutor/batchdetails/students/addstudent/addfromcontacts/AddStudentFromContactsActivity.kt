/*
 * Lets the user pick phone contacts and adds them to a batch, a course, or a caretaker list, then
 * returns them to the caller as students. onCreate reads the intent extras to choose one mode, and
 * the SelectContactsFragment then calls back onContactsSelected with the picked contacts. That
 * method keeps the selection and starts the matching view-model request. The UI-state observer
 * waits for SUCCESS and finishes with a result list built from the kept selection. That list
 * leaves out contacts already matched by students the server returned.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.databinding.ActivityAddStudentFromContactsBinding
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment
import co.valmera.app.utils.DateFormatUtils
import co.valmera.yasir.R

class AddStudentFromContactsActivity : BaseActivity(),
    SelectContactsFragment.Listener {


    /**
     * Created in onCreate before any mode is chosen, so every later call can use it.
     */
    lateinit var viewModel: AddStudentsFromContactsVM

    private var binding: ActivityAddStudentFromContactsBinding? = null

    /**
     * Stays null in the caretaker and course modes, and is passed to the view model as it is.
     */
    private var batchCode: String? = null

    private var batchId = -1

    /**
     * Holds the last list from onContactsSelected. filterExistingStudents removes entries from it
     * in place before it becomes the result.
     */
    private var selectedContacts: ArrayList<ContactModel>? = null

    private var isFacultyAdd = false

    private var courseId = -1

    private var isEnquiryCaretaker = false
    private var isPaymentCaretaker = false

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel.getBaseViewModel()
    }

    /**
     * Finishes without calling super, so Back closes the screen instead of popping the fragment
     * off the back stack and leaving an empty frame.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddStudentFromContactsBinding.inflate(layoutInflater)
        setContentView(getBinding().root)
        viewModel = ViewModelProvider(this, vmFactory).get(AddStudentsFromContactsVM::class.java)
        // The checks run in a fixed order: caretaker extras win, then a course id, then a batch
        // code. With none of these present, the screen shows an error and closes before any
        // view-model setup.
        if (intent.hasExtra("PARAM_ADD_ENQUIRY_CARETAKER_FROM_CONTACTS")) {
            isEnquiryCaretaker = true
        } else if (intent.hasExtra("PARAM_ADD_PAYMENT_CARETAKER_FROM_CONTACTS")) {
            isPaymentCaretaker = true
        } else if (intent.hasExtra("param_course_id")) {
            courseId = intent.getIntExtra("param_course_id", -1)
            if (intent.hasExtra("PARAM_ADD_FACULTY")) {
                isFacultyAdd = true
            }
        } else {
            if (intent.getStringExtra("PARAM_BATCH_CODE") != null) {
                batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
                batchId = intent.getIntExtra("PARAM_BATCH_ID", -1)
                if (intent.hasExtra("PARAM_ADD_FACULTY")) {
                    isFacultyAdd = true
                }
            } else {
                showError(R.string.error)
                finish()
                return
            }
        }
        setupViewModel()
        showContactsFragment()
        observeViewState()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setupViewModel() {
        getActivityComponent().inject(this)

        // The country ISO comes from the organization details, or is empty when they are absent.
        viewModel.setCountryIso(viewModel.getOrganizationDetails()?.countryISO ?: "")

        viewModel.setBatchCode(batchCode)
    }
    override fun onContactsSelected(selectedContacts: ArrayList<ContactModel>) {
        this.selectedContacts = selectedContacts
        // The branches are tried in order, so a caretaker flag beats the faculty and course flags.
        // The last argument passed is always 1.
        when {
            isPaymentCaretaker -> {
                viewModel.addPaymentCaretakers(selectedContacts)
            }

            isEnquiryCaretaker -> {
                viewModel.addEnquiryCaretakers(selectedContacts)
            }

            isFacultyAdd || courseId != -1 -> {
                // The course flow (faculty, or a course's students) reads the id from the intent
                // again. It gets -1 if the extra is absent.
                if (intent.hasExtra("param_course_id")) {
                    viewModel.addStudentsToCourse(selectedContacts, intent.getIntExtra("param_course_id", -1), 1)
                } else {
                    // This is reached only when the faculty flag came with a batch code and no
                    // course id.
                    viewModel.addFacultyToBatch(selectedContacts, 1)
                }
            }

            else -> {
                viewModel.addStudentsToBatch(selectedContacts, 1)
            }
        }
    }

    private fun observeViewState() {
        viewModel.getUiState().observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // The cast assumes SUCCESS data is a student list or null. ERROR only hides
                    // the loader, so the picker stays open and the user can try again.
                    finishWithResult(it.data as ArrayList<StudentBaseModel>?)
                }

                ResourceStatus.ERROR -> hideLoading()
                else -> {}
            }
        }
    }

    private fun getBinding(): ActivityAddStudentFromContactsBinding {
        return binding!!
    }

    private fun setupToolbar() {
        getBinding().toolbar.setNavigationIcon(R.drawable.ic_close_cross)
        getBinding().toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        setSupportActionBar(getBinding().toolbar)
        // Caretaker titles take precedence over the faculty title, and the student title is the
        // fallback.
        if (isEnquiryCaretaker || isPaymentCaretaker) {
            supportActionBar?.setTitle(R.string.add_caretaker)
        } else if (isFacultyAdd) {
            supportActionBar?.setTitle(R.string.add_faculty)
        } else {
            supportActionBar?.setTitle(R.string.add_student)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun showContactsFragment() {
        setupToolbar()
        val transaction = supportFragmentManager.beginTransaction().apply {
            val selectContactsFragment = SelectContactsFragment.newInstance(false)
            add(R.id.frame_layout, selectContactsFragment, SelectContactsFragment.TAG).addToBackStack(SelectContactsFragment.TAG)
        }
        transaction.commit()
    }

    private fun finishWithResult(studentList: ArrayList<StudentBaseModel>?) {
        val intent = Intent()
        // Both branches use the same key. When the server returns students, matching contacts are
        // removed first. When it returns null or an empty list, every selected contact goes back.
        if (studentList != null && studentList.size > 0) {
            intent.putParcelableArrayListExtra(
                "param_added_students",
                filterExistingStudents(studentList)
            )
        } else {
            intent.putParcelableArrayListExtra(
                "param_added_students",
                getContactsAsStudents()
            )
        }
        // The added name ids come from the view model, not from the selection.
        intent.putParcelableArrayListExtra("PARAM_ADDED_NAME_ID", viewModel.getAddedNameIds())
        setResult(RESULT_OK, intent)
        finish()
    }

    // Drops selected contacts whose normalized number matches a returned student's number
    private fun filterExistingStudents(studentList: ArrayList<StudentBaseModel>): ArrayList<StudentBaseModel> {
        val duplicateContacts = ArrayList<ContactModel>()
        for (contact in selectedContacts!!) {
            for (student in studentList) {
                val mobile = contact.mobile.replace(" ".toRegex(), "").replace("-".toRegex(), "").trim { it <= ' ' }
                if (mobile.length < 10) {
                    break
                }
                if (DateFormatUtils.normalizeMobile(mobile, DateFormatUtils.getCountryCode(this)) == student.mobile) {
                    duplicateContacts.add(contact)
                }
            }
        }
        selectedContacts?.removeAll(duplicateContacts)
        return getContactsAsStudents()
    }

    /**
     * Returns an empty list when nothing has been selected.
     */
    private fun getContactsAsStudents():ArrayList<StudentBaseModel>{
        val students = ArrayList<StudentBaseModel>()
        selectedContacts?.forEach { contact ->
            students.add(StudentBaseModel(contact))
        }
        return students
    }
}
