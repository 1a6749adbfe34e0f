/*
 * Checks the language picker from end to end. It builds the screen from its own intent, taps the
 * second row, and verifies two things before the picker closes: the choice is saved to
 * LocaleStore's preferences as a separate language and country, and it is applied to the app's
 * configuration.
 */
package co.valmera.app.locale

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.locale.picker.LocalePickerActivity
import co.valmera.app.ServerTest
import co.valmera.app.utils.LocaleStore
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class LocalePickerTest : ServerTest() {

    @Test
    fun tappedLanguageIsSavedAndUsedByTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(LocalePickerActivity::class.java, LocalePickerActivity.newIntent(app)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.localeList)
        assertEquals("Hindi", (list.getChildAt(1) as TextView).text.toString())
        list.getChildAt(1).performClick()
        val prefs = app.getSharedPreferences(LocaleStore.PREFS_NAME, Context.MODE_PRIVATE)
        // Joins the two saved values with a dash, so a missing value shows up as the word null in
        // the failure message.
        assertEquals("hi-IN", "${prefs.getString(LocaleStore.KEY_LANGUAGE, null)}-${prefs.getString(LocaleStore.KEY_COUNTRY, null)}")
        assertEquals("hi", app.resources.configuration.locales[0].language)
        assertTrue(screen.isFinishing)
    }
}
