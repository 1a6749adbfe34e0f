/*
 * Lists the phone's contacts as checkboxes once READ_CONTACTS is granted, asking for the
 * permission first when needed. Ticked contacts collect in selected, and the add button hands a
 * copy of them to the host activity's Listener. In single-selection mode each newly ticked contact
 * is handed over alone at once. The host activity must implement Listener, because both hand-overs
 * cast to it.
 */
package co.valmera.app.ui.common.selectcontacts

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.yasir.R

/**
 * Lists the phone's contacts (asking for the permission first) and hands the picked ones to the
 * host's [Listener]. With single selection the first pick is handed over at once.
 */
class SelectContactsFragment : BaseFragment() {

    interface Listener {
        fun onContactsSelected(selectedContacts: ArrayList<ContactModel>)
    }

    /**
     * Contacts in the order they were ticked; unticking removes the contact.
     */
    private val selected = ArrayList<ContactModel>()

    /**
     * Registered as a field initializer because AndroidX requires registration before the fragment
     * starts. A denied permission shows nothing, and a result arriving after the view is gone is
     * ignored.
     */
    private val permission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) view?.let { showContacts(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_select_contacts, container, false)

    override fun setUp(view: View) {
        // A copy is handed over, so later ticks do not change the list the host received.
        view.findViewById<View>(R.id.btn_add_contacts).setOnClickListener { (activity as Listener).onContactsSelected(ArrayList(selected)) }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            showContacts(view)
        } else {
            permission.launch(Manifest.permission.READ_CONTACTS)
        }
    }

    private fun showContacts(view: View) {
        val list = view.findViewById<LinearLayout>(R.id.contactList)
        val single = requireArguments().getBoolean(ARG_SINGLE)
        requireContext().forEachPhoneContact { contactName, number ->
            val contact = ContactModel().apply { name = contactName; mobile = number.orEmpty() }
            list.addView(CheckBox(context).apply {
                text = "${contact.name}\n${contact.mobile}"
                setOnCheckedChangeListener { _, checked ->
                    if (checked) selected.add(contact) else selected.remove(contact)
                    // Unticking in single mode hands nothing over.
                    if (single && checked) (activity as Listener).onContactsSelected(arrayListOf(contact))
                }
            })
        }
    }

    companion object {
        const val TAG = "SelectContactsFragment"
        private const val ARG_SINGLE = "single_selection"

        fun newInstance(singleSelection: Boolean): SelectContactsFragment = SelectContactsFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_SINGLE, singleSelection) }
        }
    }
}

/** Hands over each phone contact's name and number, in name order. */
fun Context.forEachPhoneContact(action: (name: String?, number: String?) -> Unit) {
    // The query is sorted by display name. A null cursor yields no contacts, and use closes the
    // cursor even if the action throws.
    contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, Phone.DISPLAY_NAME)?.use {
        // Indexes 0 and 1 follow the projection order, name then number.
        while (it.moveToNext()) action(it.getString(0), it.getString(1))
    }
}
