/*
 * Tests the student home's dynamic-cards tab. A query names a screen of card entries in the
 * store's "wellenia" object, and each card is fetched and shown as one TextView row in cardList.
 * open rewrites the SCREEN_HOME tab's query, builds StudentHomeActivity, taps the HOME tab and
 * returns the fragment the pager shows, so each call reads the store as it stands. A "down" flag
 * on the wellenia object or on one card makes fetches fail and the row show the error text.
 * clickPositiveButton presses the retry, and the tests check that the row is refilled. The file
 * also covers parceling, saving a card's selection, SafetyNet setup and the presenter's count.
 */
package co.valmera.app.wellenia

import android.os.Parcel
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.ServerTest
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.AppDataManager
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.utils.ApiConstants.TabScreen
import co.valmera.app.utils.SafetyNetHelper
import co.valmera.yasir.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class DynamicCardsTest : ServerTest() {

    /**
     * The text a row shows when its card could not be loaded.
     */
    private val error = "This card could not be loaded"

    /**
     * A getter, so every access reads the store's current wellenia object.
     */
    private val wellenia get() = server.store.getAsJsonObject("wellenia")

    /** Opens the home with its HOME tab set to the query, and goes to that tab. */
    private fun open(query: String): DynamicCardsFragment {
        // first throws if no tab has screen SCREEN_HOME; the query is written before the activity
        // is built so the home loads it.
        server.store.getAsJsonObject("home").getAsJsonArray("tabs").map { it.asJsonObject }
            .first { it.get("screen").asString == "SCREEN_HOME" }.addProperty("query", query)
        val home = Robolectric.buildActivity(StudentHomeActivity::class.java).setup().get()
        idle()
        // The HOME tab is the bottom-view item whose id is TabScreen.HOME.value; idle lets the
        // fragment's fetches finish.
        home.binding.bottomView.findViewById<View>(TabScreen.HOME.value).performClick()
        idle()
        // getItem at currentItem gives the fragment of the page on screen; the cast fails if that
        // page is not a DynamicCardsFragment.
        return home.pagerAdapter.getItem(home.binding.viewPagerHome.currentItem) as DynamicCardsFragment
    }

    private fun DynamicCardsFragment.rows(): List<String> =
        requireView().findViewById<LinearLayout>(R.id.cardList).let { list -> (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() } }

    private fun card(name: String): JsonObject = wellenia.getAsJsonObject("cards").getAsJsonObject(name)

    @Test
    fun homeCardsShowOneRowPerCardInOrderAndErrorsWithoutKeyOrData() {
        // The "home" screen has four entries; the middle two are expected to fail, one for a
        // missing key and one for missing data.
        assertEquals(listOf("Continue learning", error, error, "Your subjects"), open("home").rows())
    }

    @Test
    fun everyCardTypeIsFilledByItsOwnFetch() {
        val types = listOf(
            "staggered_text", "purchase_course_design_card", "empty_resource", "carousel_cards_with_text_1", "action_carousel",
            "dynamic_schedule", "continue", "carousel_events", "games_listing", "simple_cta_heading", "banner_carousel",
            "listing_without_filter_sort", "carousel_cards_with_text_3", "share", "feedback_star", "ez_credit",
            "onboarding_progress", "text_list", "feedback_content_rating", "course_image_carousel_description",
            "payment_carousel_cards", "upcoming_live_classes", "stats", "listing_videos", "share_app_new", "stats_tiles_card",
            "live", "info_1", "focus_content", "jw_inline_list", "course_listing_filter_sort_1", "course_image_carousel_new",
            "dynamic_card", "fixed", "web_view"
        )
        // Each expected row is the type with underscores turned into spaces and the first letter
        // raised, e.g. "staggered_text" becomes "Staggered text", in list order.
        assertEquals(types.map { it.replace('_', ' ').replaceFirstChar(Char::uppercase) }, open("every").rows())
    }

    @Test
    fun failedCardsAreRetriedByTheirTag() {
        // The whole object is down only while the page opens; clearing it before the retry means
        // the first row can only come from the retry.
        wellenia.addProperty("down", true)
        val page = open("home")
        wellenia.remove("down")
        clickPositiveButton()
        assertEquals("Continue learning", page.rows()[0])

        // Only the notes card is down, so the single row on the "retry" screen fails and then
        // refills as "Class notes".
        card("notes").addProperty("down", true)
        val notes = open("retry")
        assertEquals(listOf(error), notes.rows())
        card("notes").remove("down")
        clickPositiveButton()
        assertEquals(listOf("Class notes"), notes.rows())

        for (type in listOf("live", "purchase_course_design_card", "upcoming_live_classes", "dynamic_schedule", "jw_inline_list")) {
            // Each round overwrites screen "one" with a single entry, every_<type>, so each of
            // these types is retried on its own.
            wellenia.getAsJsonObject("screens").add("one", JsonArray().apply { add("every_$type") })
            card("every_$type").addProperty("down", true)
            val page = open("one")
            card("every_$type").remove("down")
            clickPositiveButton()
            assertEquals(listOf(type.replace('_', ' ').replaceFirstChar(Char::uppercase)), page.rows())
        }
    }

    @Test
    fun yourScheduleCardAndSafetyNetSetUp() {
        assertEquals("Your schedule today", open("setup").rows()[0])
        assertEquals("safety-key-1", SafetyNetHelper.apiKey)
        assertEquals(SafetyNetHelper.nonce, ValmeraApplication.getInstance().safetyNetResponse?.nonce)
        assertEquals(36, SafetyNetHelper.nonce?.length)

        card("mySchedule").addProperty("down", true)
        val failed = open("setup")
        assertEquals(error, failed.rows()[0])
        // The flag is set to false rather than removed, so the retry must succeed with "down"
        // present but false.
        card("mySchedule").addProperty("down", false)
        clickPositiveButton()
        assertEquals("Your schedule today", failed.rows()[0])
    }

    @Test
    fun aCardModelKeepsItsCardsAndTypeThroughAParcel() {
        val model = DynamicCardCommonDataModel().apply { contentType = "video"; cards = arrayListOf(CardResponseModel("text_list", "q", "k")) }
        val parcel = Parcel.obtain()
        model.writeToParcel(parcel, 0)
        // Rewinds the parcel; without it createFromParcel would start reading at the end of what
        // was written.
        parcel.setDataPosition(0)
        val copy = DynamicCardCommonDataModel.createFromParcel(parcel)
        assertEquals("video", copy.contentType)
        assertEquals(model.cards, copy.cards)
        // Equal contentType but no cards, so the models must differ; equality therefore takes the
        // cards into account.
        assertNotEquals(DynamicCardCommonDataModel().apply { contentType = "video" }, model)
    }

    @Test
    fun tappingACardWithASelectionSavesIt() {
        val page = open("home")
        // Child 3 is the "Your subjects" row; tapping it must save selections.subjects with
        // SCREEN_HOME and subcategory ids 11 and 12.
        page.requireView().findViewById<LinearLayout>(R.id.cardList).getChildAt(3).performClick()
        idle()
        val saved = wellenia.getAsJsonObject("selections").getAsJsonObject("subjects")
        assertEquals("SCREEN_HOME", saved.get("editScreenName").asString)
        assertEquals(listOf(11, 12), saved.getAsJsonArray("subCategoryList").map { it.asJsonObject.get("id").asInt })
        assertEquals("Selection saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun countIsTheDataManagersCount() {
        // commit() writes at once, so the count of 4 is in preferences before the home opens and
        // the presenter reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppDataManager.PREFS_NAME, 0).edit().putInt(AppDataManager.KEY_COUNT, 4).commit()
        assertEquals(4, open("home").presenter.getCount())
    }
}
