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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class NewFolderTest : ServerTest() {

    private fun folders() = server.store.getAsJsonObject("tutor_tools").getAsJsonArray("folders").map { it.asJsonObject }

    private fun open(type: Int, edit: Boolean = false): NewFolderActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewFolderActivity::class.java).putExtra("PARAM_TYPE", type)
        if (edit) intent.putExtra("PARAM_ID", 1).putExtra("PARAM_NAME", "Week 1")
            .putParcelableArrayListExtra("PARAM_TAGS", arrayListOf(NameId(1, "Notes")))
        return Robolectric.buildActivity(NewFolderActivity::class.java, intent).setup().get()
    }

    private fun NewFolderActivity.save(name: String) {
        findViewById<EditText>(R.id.et_folder_name).setText(name)
        shadowOf(this).clickMenuItem(R.id.option_1)
        idle()
    }

    /** Opens the tag selector, flips the named tags, optionally adds one, and returns to the folder screen. */
    private fun NewFolderActivity.chooseTags(vararg flip: String, add: String? = null) {
        findViewById<TextView>(R.id.btn_categories).performClick()
        idle()
        val request = shadowOf(this).nextStartedActivityForResult
        val selector = Robolectric.buildActivity(SelectTagsActivity::class.java, request.intent).setup().get()
        val list = selector.findViewById<LinearLayout>(R.id.itemList)
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.filter { it.text in flip }.forEach { it.toggle() }
        add?.let { selector.findViewById<EditText>(R.id.et_new_item).setText(it); selector.findViewById<TextView>(R.id.btn_add).performClick() }
        selector.findViewById<TextView>(R.id.btn_done).performClick()
        shadowOf(this).receiveResult(request.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
    }

    @Test
    fun createsEachKindOfFolderWithTheChosenTags() {
        val subfolder = open(3)
        assertEquals("New folder", subfolder.supportActionBar!!.title)
        subfolder.save("")
        assertEquals("Enter a folder name", ShadowToast.getTextOfLatestToast())
        subfolder.chooseTags("Tests", add = "Homework")
        assertEquals("Tests, Homework", subfolder.findViewById<TextView>(R.id.tv_categories).text.toString())
        subfolder.save("Week 2")
        assertTrue(subfolder.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(subfolder).resultCode)
        open(1).save("Week 2")
        open(2).save("Week 2")
        assertEquals(listOf("batch-sub" to "[3, 4]", "batch" to "[]", "video" to "[]"), folders().drop(1).map {
            it.get("kind").asString to it.getAsJsonArray("tags").map { t -> t.asJsonObject.get("id").asInt }.toString()
        })
    }

    @Test
    fun aRefusedSubfolderShowsTheServersMessage() {
        open(3).save("Week 1")
        val activity = open(3)
        activity.save("Week 1")
        assertEquals("A folder named Week 1 already exists here", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun editSavesAndReturnsTheNewNameAndSelectedTags() {
        val activity = open(4, edit = true)
        assertEquals("Edit folder", activity.supportActionBar!!.title)
        assertEquals("Notes", activity.findViewById<TextView>(R.id.tv_categories).text.toString())
        activity.chooseTags("Notes", "Videos")
        activity.save("Week one")
        val folder = folders().first()
        assertEquals("Week one", folder.get("name").asString)
        assertEquals("Videos", folder.getAsJsonArray("tags")[0].asJsonObject.get("name").asString)
        val result = shadowOf(activity).resultIntent
        assertEquals("Week one", result.getStringExtra("PARAM_FOLDER_NAME"))
        assertEquals(listOf("Videos"), result.getParcelableArrayListExtra<NameId>("PARAM_FOLDER_TAGS")!!.map { it.name })
    }
}
