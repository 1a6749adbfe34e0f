/*
 * Exercises NewFolderActivity for creating and editing study-material folders, with the store's
 * tutor_tools.folders array as the record of what was saved. Each screen is built from an intent
 * the tutor home yields, either a row's menu action or the new-folder button. save types a name,
 * clicks the option_1 menu item and waits. chooseTags runs SelectTagsActivity by hand from the
 * intent the folder screen asked a result for, then feeds that result back, because Robolectric
 * does not run launched activities itself. The home is built once per test and shared by every
 * open in it.
 */
package co.valmera.app.tutortools

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.ServerTest
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import co.valmera.app.ui.common.freeresources.studymaterial.newfolder.NewFolderActivity
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Home rows are laid out as a phone shows them, words measured by their font. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewFolderTest : ServerTest() {

    /**
     * Read fresh per call; the first entry is the seeded "Week 1" folder, which is why the create
     * test drops it.
     */
    private fun folders() = server.store.getAsJsonObject("tutor_tools").getAsJsonArray("folders").map { it.asJsonObject }

    /**
     * Lazy, so the home controller is built on first use and then reused; the edit test pauses and
     * resumes this same instance to see refreshed rows.
     */
    private val home by lazy { tutorHome() }

    /**
     * setup() runs create, start and resume, so views are ready when the test touches them.
     */
    private fun open(intent: Intent): NewFolderActivity = Robolectric.buildActivity(NewFolderActivity::class.java, intent).setup().get()

    /** A new subfolder of the seed's batch folder "Week 1". */
    private fun openSubfolder() = open(home.get().tapRow("Week 1", R.string.new_folder))

    private fun NewFolderActivity.save(name: String) {
        findViewById<EditText>(R.id.et_folder_name).setText(name)
        // Save is the toolbar item option_1; idle lets the server call and its response handling
        // finish before the caller asserts.
        shadowOf(this).clickMenuItem(R.id.option_1)
        idle()
    }

    /** Opens the tag selector, flips the named tags, optionally adds one, and returns to the folder screen. */
    private fun NewFolderActivity.chooseTags(vararg flip: String, add: String? = null) {
        findViewById<TextView>(R.id.btn_categories).performClick()
        idle()
        // Keeps the request so the result delivered at the end can be matched to it.
        val request = shadowOf(this).nextStartedActivityForResult
        val selector = Robolectric.buildActivity(SelectTagsActivity::class.java, request.intent).setup().get()
        val list = selector.findViewById<LinearLayout>(R.id.itemList)
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.filter { it.text in flip }.forEach { it.toggle() }
        // A new tag is typed and added only when add is given.
        add?.let { selector.findViewById<EditText>(R.id.et_new_item).setText(it); selector.findViewById<TextView>(R.id.btn_add).performClick() }
        selector.findViewById<TextView>(R.id.btn_done).performClick()
        // receiveResult needs the original request intent to route the selector's result code and
        // intent back to the folder screen.
        shadowOf(this).receiveResult(request.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
    }

    @Test
    fun createsEachKindOfFolderWithTheChosenTags() {
        val subfolder = openSubfolder()
        assertEquals("New folder", subfolder.supportActionBar!!.title)
        // An empty name must be refused with a toast before anything is saved.
        subfolder.save("")
        assertEquals("Enter a folder name", ShadowToast.getTextOfLatestToast())
        // Ticks "Tests" and adds "Homework"; the label then lists them in that order.
        subfolder.chooseTags("Tests", add = "Homework")
        assertEquals("Tests, Homework", subfolder.findViewById<TextView>(R.id.tv_categories).text.toString())
        subfolder.save("Week 2")
        assertTrue(subfolder.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(subfolder).resultCode)
        // The same name "Week 2" is saved under a batch row and then from the new-folder button,
        // and is expected to go through in each place.
        open(home.get().tapRow("PHY101", R.string.new_folder)).save("Week 2")
        open(home.get().started(R.id.newFolder)).save("Week 2")
        // Kinds in creation order: the subfolder carries tag ids [3, 4] for Tests and Homework,
        // and the other two were saved with no tags.
        assertEquals(listOf("batch-sub" to "[3, 4]", "batch" to "[]", "video" to "[]"), folders().drop(1).map {
            it.get("kind").asString to it.getAsJsonArray("tags").map { t -> t.asJsonObject.get("id").asInt }.toString()
        })
    }

    @Test
    fun aRefusedSubfolderShowsTheServersMessage() {
        // Creates "Week 1" inside "Week 1" first, so the second attempt must show the server's
        // refusal text and keep the screen open.
        openSubfolder().save("Week 1")
        val activity = openSubfolder()
        activity.save("Week 1")
        assertEquals("A folder named Week 1 already exists here", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun editSavesAndReturnsTheNewNameAndSelectedTags() {
        val activity = open(home.get().tapRow("Week 1", R.string.edit_folder))
        assertEquals("Edit folder", activity.supportActionBar!!.title)
        // The edit screen starts with the folder's existing tag, Notes.
        assertEquals("Notes", activity.findViewById<TextView>(R.id.tv_categories).text.toString())
        activity.chooseTags("Notes", "Videos")
        activity.save("Week one")
        val folder = folders().first()
        assertEquals("Week one", folder.get("name").asString)
        assertEquals("Videos", folder.getAsJsonArray("tags")[0].asJsonObject.get("name").asString)
        val result = shadowOf(activity).resultIntent
        assertEquals("Week one", result.getStringExtra("PARAM_FOLDER_NAME"))
        // The result carries the new name under PARAM_FOLDER_NAME and the tags as NameId
        // parcelables under PARAM_FOLDER_TAGS.
        assertEquals(listOf("Videos"), result.getParcelableArrayListExtra<NameId>("PARAM_FOLDER_TAGS")!!.map { it.name })
        // Back on the home, the folder shows under its new name and edits with its new tags.
        home.pause().resume()
        idle()
        assertEquals(listOf("Videos"), home.get().tapRow("Week one", R.string.edit_folder).getParcelableArrayListExtra<NameId>("PARAM_TAGS")!!.map { it.name })
    }
}
