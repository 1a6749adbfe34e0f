/*
 * Tests adding people from the tutor home, by picking phone contacts and by typing a contact by
 * hand, for students, parents, caretakers and faculty. Each case starts from a home row's intent
 * or a hand-built one and runs the add screen through fromContacts or manually. It then checks two
 * things: the result intent handed back, and the group stored on the server, read as names by the
 * names helper. The hand-entry test also resumes the home to find the new student's row.
 */
package co.valmera.app.tutortools

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import co.valmera.app.ServerTest
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts.AddStudentFromContactsActivity
import co.valmera.app.ui.tutor.batchdetails.students.addstudent.addmanually.AddContactManuallyActivity
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Home rows are laid out as a phone shows them, words measured by their font. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddPeopleTest : ServerTest() {

    /** The names of a group's people: the home's batches and the course store keep their ids. */
    private fun names(owner: String, group: String): List<String> {
        val store = server.store
        // Chooses the JSON object that holds the group. tutor_tools is a top-level object, PHY101
        // is the first home batch, and any other owner is matched as a course id.
        val holder = when (owner) {
            "tutor_tools" -> store.getAsJsonObject(owner)
            "PHY101" -> store.getAsJsonObject("home").getAsJsonArray("batches")[0].asJsonObject
            else -> store.getAsJsonObject("courses").getAsJsonArray("courses").map { it.asJsonObject }.first { it.get("id").asString == owner }
        }
        val people = server.people()
        // Matches each stored id to a person by JSON equality, keeping group order. first throws
        // on an id with no person.
        return holder.getAsJsonArray(group).map { id -> people.first { it.get("id") == id }.get("name").asString }
    }

    /**
     * Loads the phone contacts first, so the screen has rows to offer when it opens.
     */
    private fun fromContacts(intent: Intent, pick: Int): AddStudentFromContactsActivity {
        phoneContacts()
        val activity = Robolectric.buildActivity(AddStudentFromContactsActivity::class.java, intent).setup().get()
        idle()
        // A screen without a contact list gets nothing ticked and no confirm click. With a list,
        // the first pick rows are ticked and then confirmed.
        val list = activity.findViewById<LinearLayout>(R.id.contactList) ?: return activity
        (0 until pick).forEach { (list.getChildAt(it) as CheckBox).isChecked = true }
        activity.findViewById<android.view.View>(R.id.btn_add_contacts).performClick()
        idle()
        return activity
    }

    @Test
    fun contactsAddedToABatchReturnOnlyTheNewStudents() {
        // Picks two contacts for PHY101, where Asha Rao is already a student, so only Divya Iyer
        // is new.
        val activity = fromContacts(tutorHome().get().tapRow("PHY101", R.string.add_students), pick = 2)
        assertEquals("Add student", activity.supportActionBar!!.title)
        assertEquals(listOf("Asha Rao", "Divya Iyer"), names("PHY101", "students"))
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result lists only the newly added student, both as a student model and as a name-id
        // pair with id 6.
        assertEquals(listOf("Divya Iyer"), result.getParcelableArrayListExtra<StudentBaseModel>("param_added_students")!!.map { it.name })
        assertEquals(listOf(6), result.getParcelableArrayListExtra<NameId>("PARAM_ADDED_NAME_ID")!!.map { it.id })
    }

    @Test
    fun eachModeAddsToItsOwnGroup() {
        val home = tutorHome().get()
        // Each triple holds an add intent, the owner and key of the group it should fill, and the
        // expected toolbar title. Course 5's faculty uses a hand-built intent with the course id
        // and the faculty flag, and lands in that course's members.
        val modes = listOf(
            Triple(home.started(R.id.paymentCaretakers), "tutor_tools" to "caretakers-payment", "Add caretaker"),
            Triple(home.started(R.id.enquiryCaretakers), "tutor_tools" to "caretakers-enquiry", "Add caretaker"),
            Triple(Intent(app, AddStudentFromContactsActivity::class.java).putExtra("param_course_id", 5).putExtra("PARAM_ADD_FACULTY", true), "5" to "members", "Add faculty"),
            Triple(home.tapRow("PHY101", R.string.add_faculty), "PHY101" to "faculty", "Add faculty"))
        for ((intent, group, title) in modes) {
            val activity = fromContacts(intent, pick = 1)
            assertEquals(title, activity.supportActionBar!!.title)
            // Picking one contact, the first, puts Asha Rao into each group.
            assertEquals(listOf("Asha Rao"), names(group.first, group.second))
        }
        // An intent without any mode extras makes the screen toast Error and finish.
        assertTrue(fromContacts(Intent(app, AddStudentFromContactsActivity::class.java), pick = 0).isFinishing)
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
    }

    private fun manually(intent: Intent): AddContactManuallyActivity =
        Robolectric.buildActivity(AddContactManuallyActivity::class.java, intent).setup().get()

    /**
     * Fills all three fields and submits through the menu item. Returns the latest toast, which
     * carries the validation message.
     */
    private fun AddContactManuallyActivity.submit(name: String, mobile: String = "", email: String = ""): String? {
        findViewById<EditText>(R.id.et_name).setText(name)
        findViewById<EditText>(R.id.et_mobile).setText(mobile)
        findViewById<EditText>(R.id.et_email).setText(email)
        shadowOf(this).clickMenuItem(R.id.option_1)
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun handEnteredContactIsCheckedByTheOrgsRulesAndAddedToTheBatch() {
        // The org requires a ten-digit mobile. With these settings, the test expects both mobile
        // and email to be mandatory.
        dataManager.organizationDetails = OrganizationDetails().apply { isInternational = 1; saveUserInfoType = 3; mobileRegex = "^[0-9]{10}$" }
        val home = tutorHome()
        val activity = manually(home.get().tapRow("PHY101", R.string.add_a_student))
        // Checks run in this order: empty name, missing mobile, missing email, short name, mobile
        // pattern, email format. Each case passes every earlier check.
        assertEquals("Name cannot be empty", activity.submit(""))
        assertEquals("Mobile number is mandatory", activity.submit("Al"))
        assertEquals("Email is mandatory", activity.submit("Al", "98"))
        assertEquals("Name should be at least 3 characters", activity.submit("Al", "98", "x"))
        // 98 has two digits, so it fails the pattern, which needs exactly ten.
        assertEquals("Enter a valid mobile number", activity.submit("Alok", "98", "x"))
        assertEquals("Enter a valid email id", activity.submit("Alok", "9812345678", "x"))
        activity.submit("Alok", "9812345678", "alok@example.com")
        assertEquals(listOf("Asha Rao", "Alok"), names("PHY101", "students"))
        assertEquals(listOf("Alok"), shadowOf(activity).resultIntent.getParcelableArrayListExtra<StudentBaseModel>("param_added_students")!!.map { it.name })
        // Back on the home, the new student shows under the batch.
        home.pause().resume()
        idle()
        // After a pause and resume, the home shows a row for Alok. Its add-parent intent carries
        // the id of the last person stored.
        assertEquals(server.people().last().get("id").asInt, home.get().tapRow("Alok", R.string.add_parent).getIntExtra("param_student_id", 0))
    }

    @Test
    fun aParentTypedByHandJoinsTheStudentsParents() {
        // The add-parent row under Asha Rao opens the manual screen in parent mode.
        val activity = manually(tutorHome().get().tapRow("Asha Rao", R.string.add_parent))
        assertEquals("Add parent", activity.supportActionBar!!.title)
        activity.submit("Mohan Rao", "9812345678")
        // Adding a parent leaves the batch's students unchanged.
        assertEquals(listOf("Asha Rao"), names("PHY101", "students"))
        val parents = server.store.getAsJsonObject("userprofile").getAsJsonArray("parents").map { it.asJsonObject }
        // The new parent is stored under studentId 7, after the parent already there.
        assertEquals(listOf("Usha Rao", "Mohan Rao"), parents.filter { it.get("studentId").asInt == 7 }.map { it.get("name").asString })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
