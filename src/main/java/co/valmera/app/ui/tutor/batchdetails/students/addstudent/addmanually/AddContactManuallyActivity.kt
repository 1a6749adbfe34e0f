/*
 * Offers a form for entering one person's name, mobile and email by hand. Depending on the add
 * type from the intent, it adds that person to a batch or updates an existing student. onCreate
 * checks the extras, and setupFields reads the organization settings to decide which fields show
 * and which are required. submitContact checks the input in a fixed order and then calls the view
 * model. On SUCCESS the observer returns the entered contact to the caller as a student list.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.databinding.ActivityAddContactManuallyBinding
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.utils.isValidEmail
import co.valmera.app.ui.common.utils.isValidMobile
import co.valmera.app.ui.common.utils.toBoolean
import co.valmera.app.ui.common.utils.toVisibility
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentsFromContactsVM
import co.valmera.app.utils.ApiConstants
import co.valmera.yasir.R

class AddContactManuallyActivity : BaseActivity() {
    private var binding: ActivityAddContactManuallyBinding? = null

    /**
     * Only 4 and 5 are given meaning here: 4 adds to the batch, and 5 changes the title to
     * "parent" and takes the update path.
     */
    private var addType: Int = 0

    private lateinit var viewModel: AddStudentsFromContactsVM

    private var batchCode: String? = null

    /**
     * Rebuilt on each valid submit, so the result holds only the latest entry.
     */
    private var contacts: ArrayList<ContactModel>? = null

    private var mobileRegex: Regex? = null

    private var saveUserInfoType = ApiConstants.SaveUserInfoType.MOBILE.value

    /**
     * These stay false unless setupFields finds the organization is international.
     */
    private var isMobileRequired = false
    private var isInternational = false
    private var isEmailRequired = false

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel.getBaseViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddContactManuallyBinding.inflate(layoutInflater)
        setContentView(getBinding().root)
        // Both the batch code and the add type must be present. The default of 4 on the next read
        // therefore never applies.
        if (intent == null || intent.getStringExtra("PARAM_BATCH_CODE") == null || !intent.hasExtra("param_add_type")) {
            showMessage(getString(R.string.error))
            finish()
            return
        } else {
            batchCode = intent.getStringExtra("PARAM_BATCH_CODE")
            addType =
                intent.getIntExtra("param_add_type", 4)
        }
        setupViewModel()
        setupFields()
        observeViewState()
    }

    private fun getBinding(): ActivityAddContactManuallyBinding {
        return binding!!
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_single_option, menu)
        menu?.findItem(R.id.option_1)?.setTitle(R.string.done)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            R.id.option_1 -> {
                submitContact()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun submitContact() {
        hideKeyboard()
        // Only the first failing check shows a message, so the order sets which error the user
        // sees. Empty-field checks come before the format checks. The missing-email case shows a
        // toast, while most others use the error message.
        when {
            getBinding().llEnterDetails.etName.text.isEmpty() -> showErrorMessage(getString(R.string.name_cannot_empty))
            isMobileRequired && getBinding().llEnterDetails.etMobile.text.isEmpty() -> showErrorMessage(getString(R.string.mandatory_number))
            isEmailRequired && getBinding().llEnterDetails.etEmail.text.isEmpty() -> showToast(R.string.mandatory_email)
            getBinding().llEnterDetails.etName.text.length < 3 -> showToast(R.string.name_should_be_at_least_3_char)
            // Format checks run only for required fields. A hidden or optional field is never
            // validated, but its text is still copied into the contact.
            isMobileRequired && !getBinding().llEnterDetails.etMobile.text.toString().isValidMobile(mobileRegex) -> showErrorMessage(
                getString(R.string.enter_valid_mobile_numer)
            )

            isEmailRequired && !getBinding().llEnterDetails.etEmail.text.toString().isValidEmail() -> showErrorMessage(
                getString(R.string.enter_valid_email_id)
            )

            else -> {
                // All three fields are copied as typed, without trimming or normalizing.
                contacts = ArrayList()
                val contact = ContactModel()
                contact.name = getBinding().llEnterDetails.etName.text.toString()
                contact.mobile = getBinding().llEnterDetails.etMobile.text.toString()
                contact.email = getBinding().llEnterDetails.etEmail.text.toString()
                contacts?.add(contact)
                if (addType == 4) {
                    contacts?.let {
                        viewModel.addStudentsToBatch(it)
                    }
                } else {
                    // With no student id extra, or an id of 0, a valid submit does nothing.
                    if (intent.getIntExtra("param_student_id", 0) != 0) {
                        viewModel.updateStudent(contact, intent.getIntExtra("param_student_id", 0))
                    }
                }
            }
        }
    }

    private fun setupViewModel() {
        getActivityComponent().inject(this)
        viewModel = ViewModelProvider(this, vmFactory).get(AddStudentsFromContactsVM::class.java)
        // Runs after injection because vmFactory comes from the injected component.
        viewModel.setCountryIso(viewModel.getOrganizationDetails()?.countryISO.orEmpty())
        viewModel.setBatchCode(batchCode)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close_cross)
        setSupportActionBar(toolbar)
        // Only the title changes with the add type. Both types use the same form.
        if (addType == 5)
            supportActionBar?.setTitle(R.string.add_parent)
        else
            supportActionBar?.setTitle(R.string.add_student)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun observeViewState() {
        viewModel.getUiState().observe(this) {
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    val intent = Intent()
                    // On the update path, the result holds just the edited contact, under the same
                    // key the contacts screen uses.
                    intent.putParcelableArrayListExtra("param_added_students", getStudentsFromContacts())
                    setResult(RESULT_OK, intent)
                    finish()
                }

                ResourceStatus.ERROR -> hideLoading()
                else -> {}
            }
        }
    }

    /**
     * Returns an empty list if no valid submit has built the contacts list.
     */
    private fun getStudentsFromContacts(): ArrayList<StudentBaseModel> {
        val baseStudents = ArrayList<StudentBaseModel>()
        contacts?.forEach {
            baseStudents.add(StudentBaseModel(it))
        }
        return baseStudents
    }

    private fun setupFields() {
        // If the organization details are missing, mobile-only is assumed and there is no regex.
        saveUserInfoType =
            viewModel.getOrganizationDetails()?.saveUserInfoType ?: ApiConstants.SaveUserInfoType.MOBILE.value
        mobileRegex = viewModel.getOrganizationDetails()?.mobileRegex?.let {
            Regex(
                it
            )
        }
        isInternational = viewModel.getOrganizationDetails()?.isInternational.toBoolean()
        setupToolbar()
        getBinding().llEnterDetails.tvCountryCode.visibility = isInternational.toVisibility()
        getBinding().llEnterDetails.tvCountryCodeMobile.visibility =
            isInternational.toVisibility()
        // Outside international mode, both required flags stay false, so only the name is checked,
        // and the visibility of the mobile and email rows is left as the layout sets it. Inside
        // it, BOTH requires both fields and EMAIL requires email only. Any other value, including
        // MOBILE, requires mobile only.
        if (isInternational) {
            if(saveUserInfoType == ApiConstants.SaveUserInfoType.BOTH.value) {
                isEmailRequired = true
                isMobileRequired = true
                getBinding().llEnterDetails.llMobile.visibility = View.VISIBLE
                getBinding().llEnterDetails.llEmail.visibility = View.VISIBLE
            } else if(saveUserInfoType == ApiConstants.SaveUserInfoType.EMAIL.value){
                isEmailRequired = true
                isMobileRequired = false
                getBinding().llEnterDetails.llEmail.visibility = View.VISIBLE
                getBinding().llEnterDetails.llMobile.visibility = View.GONE

            } else {
                isEmailRequired = false
                isMobileRequired = true
                getBinding().llEnterDetails.llMobile.visibility = View.VISIBLE
                getBinding().llEnterDetails.llEmail.visibility = View.GONE

            }
        }
    }
}
