/*
 * Lists the phone's contacts as tappable text rows once permission to read contacts is granted,
 * and returns the tapped name and number to the calling activity. onCreate checks the permission
 * and either fills the list at once or asks for it. onRequestPermissionsResult fills the list when
 * the answer is a grant. Tapping a row sets an OK result carrying both values and closes the
 * screen.
 */
package co.valmera.app.ui.tutor.studentDetails.addparent

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.ui.common.selectcontacts.forEachPhoneContact
import co.valmera.yasir.R

/**
 * The phone's contacts; tapping one returns its name and number (extras "name" and "number").
 */
class AddParentFromContactsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_parent_from_contacts)
        // If the permission is already granted, the list fills straight away; otherwise it stays
        // empty until the user answers the request.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) showContacts()
        else requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), CONTACTS_RQ)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, since one permission is requested. A denial or an
        // empty result leaves the list empty and the screen open.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) showContacts()
    }

    private fun showContacts() {
        val list = findViewById<LinearLayout>(R.id.contactList)
        // Rows are appended to whatever the list already holds, one per contact the helper
        // reports.
        forEachPhoneContact { name, number ->
            list.addView(TextView(this).apply {
                text = getString(R.string.contact_name_and_number, name, number)
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    // The caller reads the extras "name" and "number". Closing the screen any
                    // other way leaves the default canceled result.
                    setResult(Activity.RESULT_OK, Intent().putExtra("name", name).putExtra("number", number))
                    finish()
                }
            })
        }
    }

    companion object {
        private const val CONTACTS_RQ = 1

        /** The picker returns one contact, so [singleSelection] changes nothing. */
        fun newIntent(context: Context, singleSelection: Boolean): Intent = Intent(context, AddParentFromContactsActivity::class.java)
    }
}
