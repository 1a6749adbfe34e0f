/*
 * Covers the profile-picture viewer and the add/edit parent form, with the store's
 * userprofile.parents array as the saved record. A @Before sets organisation details, and the
 * form's number check and saved countryISO follow them. openForm builds AddEditParentActivity for
 * student 7; the default parentId of -1 with no name or number opens it in add mode. save fills
 * both fields, taps save, waits, and returns the latest toast, so each validation message is one
 * assertion. The contacts test runs the picker itself and feeds its result back to the form.
 */
package co.valmera.app.userprofile

import android.app.Activity
import android.widget.LinearLayout
import co.valmera.app.ServerTest
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.common.userprofile.ProfilePictureViewingActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.ui.tutor.studentDetails.addparent.AddParentFromContactsActivity
import co.valmera.app.utils.ImageUtils
import co.valmera.yasir.R
import kotlinx.android.synthetic.main.activity_add_edit_parent.btnSave
import kotlinx.android.synthetic.main.activity_add_edit_parent.etName
import kotlinx.android.synthetic.main.activity_add_edit_parent.etNumber
import kotlinx.android.synthetic.main.activity_add_edit_parent.llAddFromContacts
import kotlinx.android.synthetic.main.activity_profile_picture_viewing.civUserImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class UserProfileTest : ServerTest() {

    /**
     * Read fresh per call; the seed holds one parent, the one with id 21 that the edit test
     * changes.
     */
    private fun parents() = server.store.getAsJsonObject("userprofile").getAsJsonArray("parents").map { it.asJsonObject }

    private fun openForm(parentId: Int = -1, name: String? = null, number: String? = null): AddEditParentActivity =
        Robolectric.buildActivity(AddEditParentActivity::class.java, AddEditParentActivity.newIntent(app, 7, parentId, name, number)).setup().get()

    private fun AddEditParentActivity.save(name: String, number: String): String? {
        etName.setText(name)
        etNumber.setText(number)
        btnSave.performClick()
        idle()
        // Robolectric keeps the last toast shown, so when a save raises none this returns an
        // earlier toast's text.
        return ShadowToast.getTextOfLatestToast()
    }

    @Before
    fun organisation() {
        // mobileRegex accepts ten digits starting with 6 to 9, so "5812345678" is rejected;
        // countryISO "IN" is what the saved parent records.
        dataManager.organizationDetails = OrganizationDetails().apply { mobileRegex = "[6-9][0-9]{9}"; countryISO = "IN" }
    }

    @Test
    fun profilePictureShowsTheNamesPlaceholderUntilThereIsAPicture() {
        val intent = ProfilePictureViewingActivity.newIntent(app, server.url + "images/21.png", "Meena Rao")
        val screen = Robolectric.buildActivity(ProfilePictureViewingActivity::class.java, intent).setup().get()
        // With a picture URL, the view is expected to hold a NamePlaceholder with initials "MR"
        // from "Meena Rao".
        assertEquals("MR", (screen.civUserImage.drawable as ImageUtils.NamePlaceholder).initials)
        // An empty URL must still leave some drawable in the image view.
        val noPicture = Robolectric.buildActivity(ProfilePictureViewingActivity::class.java, ProfilePictureViewingActivity.newIntent(app, "", "Meena Rao")).setup().get()
        assertNotNull(noPicture.civUserImage.drawable)
    }

    @Test
    fun addFormValidatesThenSavesAndCloses() {
        val form = openForm()
        assertEquals("Add parent", form.supportActionBar!!.title)
        // Checks run in this order: empty name, empty number, a name under 3 characters ("Ra" has
        // 2), then the regex; none of them adds a parent.
        assertEquals("Name can't be empty", form.save("", "9812345678"))
        assertEquals("Mobile number can't be empty", form.save("Ravi Rao", ""))
        assertEquals("Name should be at least 3 characters", form.save("Ra", "9812345678"))
        assertEquals("Invalid mobile number", form.save("Ravi Rao", "5812345678"))
        assertEquals(1, parents().size)

        form.save("Ravi Rao", "9812345678")
        // studentId 7 comes from openForm and "IN" from the organisation details; all four fields
        // are read as strings.
        assertEquals(listOf("7", "Ravi Rao", "9812345678", "IN"), listOf("studentId", "name", "mobile", "countryISO").map { parents().last().get(it).asString })
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        assertTrue(form.isFinishing)
    }

    @Test
    fun editChangesTheNameAndKeepsTheLockedNumber() {
        // "+91 99887 76655" is shown as "9988776655", with the prefix and spaces dropped, and the
        // field is disabled while editing.
        val form = openForm(21, "Usha Rao", "+91 99887 76655")
        assertEquals("Edit parent", form.supportActionBar!!.title)
        assertEquals("9988776655", form.etNumber.text.toString())
        assertFalse(form.etNumber.isEnabled)
        // The displayed number is sent back unchanged, so the stored mobile stays 9988776655 while
        // the name changes.
        form.save("Usha R Rao", form.etNumber.text.toString())
        assertEquals("Usha R Rao", parents().first().get("name").asString)
        assertEquals("9988776655", parents().first().get("mobile").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
    }

    @Test
    fun aPickedContactFillsTheForm() {
        // The contacts source returns one name and number row; picking it must fill the form with
        // the number stripped to "9812345678".
        phoneContacts().rows = listOf(arrayOf("Ravi Rao", "+91 98123 45678"))
        val form = openForm()
        form.llAddFromContacts.performClick()
        val started = shadowOf(form).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(AddParentFromContactsActivity::class.java, started.intent).setup().get()
        picker.findViewById<LinearLayout>(R.id.contactList).getChildAt(0).performClick()
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Ravi Rao", form.etName.text.toString())
        assertEquals("9812345678", form.etNumber.text.toString())
    }
}
