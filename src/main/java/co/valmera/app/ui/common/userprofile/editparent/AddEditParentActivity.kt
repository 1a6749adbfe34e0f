/*
 * Form for adding or editing a parent of a student. onCreate reads the ids, name and number from
 * the intent and chooses edit mode when a number is present. It also loads the organization's
 * mobile regex, which is used to validate the number. In add mode, a contact picker can fill the
 * form through onActivityResult. Save checks the fields, then calls the presenter's update or add.
 * The presenter reports success through onParentSaved, which returns RESULT_OK to the caller.
 */
package co.valmera.app.ui.common.userprofile.editparent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import co.valmera.yasir.R
import kotlinx.android.synthetic.main.activity_add_edit_parent.*
import co.valmera.app.data.analytics.AnalyticsHelper
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentPresenter
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentView
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.utils.ApiConstants
import javax.inject.Inject

class AddEditParentActivity : BaseActivity(), AddEditParentView {

    @Inject
    lateinit var presenter: AddEditParentPresenter<AddEditParentView>
    /**
     * Null when the organization gives no mobile regex. It is passed as is to
     * BooleanUtils.isValidMobile.
     */
    private var mobilePattern: Regex? = null
    private var isEditMode: Boolean = false
    /**
     * The -1 default matches the getIntExtra default used when the extra is absent.
     */
    private var studentId: Int? = -1
    private var parentId: Int? = -1
    private var userName: String? = ""
    private var userNumber: String? = ""

    override fun onParentSaved() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getDialogHelper(): BaseViewModel? {
        return null
    }

    companion object {
        private const val STUDENT_ID = "EXTRA_STUDENT_ID"
        private const val PARENT_ID = "EXTRA_PARENT_ID"
        private const val USER_NAME = "EXTRA_USER_NAME"
        private const val USER_NUMBER = "EXTRA_USER_NUMBER"
        /**
         * Request code that onActivityResult matches to recognise the contact picker result.
         */
        private const val CONTACT_PICKER_RQ = 101

        /** Edit mode when [number] is given (only the name can change); add mode otherwise. */
        fun newIntent(context: Context, studentId: Int, parentId: Int, name: String?, number: String?): Intent =
            Intent(context, AddEditParentActivity::class.java).putExtra(STUDENT_ID, studentId).putExtra(PARENT_ID, parentId)
                .putExtra(USER_NAME, name).putExtra(USER_NUMBER, number)
    }

    /**
     * Only the contact picker result is handled; any other request code falls through without
     * effect.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            CONTACT_PICKER_RQ -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.run {
                        if (hasExtra("name") && hasExtra("number")) {
                            val name = getStringExtra("name")
                            // Keeps digits only. For example, "+91 98765-43210" becomes
                            // "919876543210", which has 12 digits and starts with 91, so it is cut
                            // to "9876543210".
                            var number =
                                getStringExtra("number")?.replace("[^0-9]".toRegex(), "")
                                    ?.trim()

                            // Drop the "91" country prefix from 12-digit numbers
                            if ((number?.length ?: 0) > 10 && number?.startsWith("91") == true && number.length == 12) {
                                number = number.substring(2)
                            }
                            // The form is filled only when both name and number are non-null.
                            name?.let { name ->
                                number?.let { number ->
                                    fillContactDetails(name, number)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_parent)
        injectDependencies()

        studentId = intent.getIntExtra(STUDENT_ID, -1)
        parentId = intent.getIntExtra(PARENT_ID, -1)
        userName = intent.getStringExtra(USER_NAME)
        userNumber = intent.getStringExtra(USER_NUMBER)

        val organizationDetails = presenter.getOrganizationDetails()
        mobilePattern = organizationDetails?.mobileRegex?.let { Regex(it) }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        etName?.setText(userName)

        // Edit mode: the number is cleaned the same way as a picked contact, then shown in a
        // disabled field.
        if (!TextUtils.isEmpty(userNumber)) {
            userNumber =
                userNumber?.replace("[^0-9]".toRegex(), "")?.trim()

            // Only 12-digit numbers that start with 91 lose the prefix. A 10-digit number is left
            // unchanged.
            if (userNumber!!.length > 10 && userNumber!!.startsWith("91") && userNumber!!.length == 12) {
                userNumber = userNumber?.substring(2)
            }

            etNumber?.setText(userNumber)
            etNumber?.isEnabled = false
            etNumber?.setBackgroundResource(R.drawable.shape_rectangle_disabled)
            isEditMode = true
            supportActionBar?.title = getString(R.string.edit_parent)
        } else {
            isEditMode = false
            supportActionBar?.title = getString(R.string.add_parent)
            etNumber?.setBackgroundResource(R.drawable.shape_rectangle_gray_outline_r2)
            // The contact import row and the banner are shown only in add mode.
            llAddFromContacts.visibility = View.VISIBLE
            tvBanner.visibility = View.VISIBLE
        }

        llAddFromContacts.setOnClickListener {
            startActivityForResult(AddParentFromContactsActivity.newIntent(this, true), CONTACT_PICKER_RQ)
        }

        // Checks run in order and stop at the first failure: empty name, empty number, a name
        // shorter than 3 characters, then the regex. For example, a 2-character name with an empty
        // number reports the empty number.
        btnSave.setOnClickListener {
            hideKeyboard()
            if (etName.text.isNullOrEmpty()) {
                showToast(getString(R.string.name_cant_be_empty))
            } else if (TextUtils.isEmpty(etNumber.text)) {
                showToast(getString(R.string.mobile_no_cant_be_empty))
            } else if (etName.text!!.length < 3) {
                showToast(getString(R.string.name_should_be_at_least_3_char))
            } else if (!BooleanUtils.isValidMobile(etNumber.text.toString(), mobilePattern)) {
                showToast(getString(R.string.invalid_mobile_info))
            } else {
                // Edit sends parentId with the parent user type, while add sends studentId. Each
                // first logs its own analytics event.
                if (isEditMode) {
                    AnalyticsHelper.Tracker.trackEvent("Profile_Parent Edit Save", hashMapOf(), this)
                    presenter.updateParent(
                        etName.text.toString(),
                        etNumber.text.toString(),
                        parentId ?: -1,
                        ApiConstants.UserType.PARENT.value
                    )
                } else {
                    AnalyticsHelper.Tracker.trackEvent("Profile_Parent Add Save", hashMapOf(), this)
                    presenter.addParent(etName.text.toString(), etNumber.text.toString(), studentId ?: -1)
                }
            }
        }

        btnCancel.setOnClickListener {
            onBackPressed()
        }

    }

    /**
     * The toolbar up arrow acts like the back or cancel button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun fillContactDetails(name: String, number: String) {
        etName.setText(name)
        etNumber.setText(number)
    }

    fun injectDependencies() {
        getActivityComponent().inject(this)
        presenter.onAttach(this)
    }

    /**
     * Returns an empty string when the organization details or their ISO value are missing.
     */
    override fun getCountryIso(): String? {
        return presenter.getOrganizationDetails()?.countryISO ?: ""
    }
}
