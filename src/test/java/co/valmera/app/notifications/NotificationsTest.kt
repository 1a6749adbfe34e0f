/*
 * Tests the notifications list and the template screen against the test server. The helpers rows,
 * delete and ids read the on-screen rows and the server's stored ids, so each delete test can
 * compare what is shown with what remains stored. A failed request leaves an error dialog. Its
 * positive button, pressed through clickPositiveButton after the server is back, repeats the
 * failed fetch or delete. A 406 answer is handled apart from other errors: silently on landing,
 * and as a "cannot be deleted" toast on delete.
 */
package co.valmera.app.notifications

import android.widget.LinearLayout
import android.widget.TextView
import co.valmera.app.ServerTest
import co.valmera.app.ui.common.notifications.NotificationTemplateActivity
import co.valmera.app.ui.common.notifications.NotificationsActivity
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class NotificationsTest : ServerTest() {

    private fun NotificationsActivity.rows() = findViewById<LinearLayout>(R.id.notificationList)

    /**
     * Clicks the delete control inside the given row and then idles, so the request and its toast
     * are done before any assertion.
     */
    private fun NotificationsActivity.delete(row: Int) {
        rows().getChildAt(row).findViewById<TextView>(R.id.deleteButton).performClick()
        idle()
    }

    /**
     * Lists the ids still stored on the server, in store order. The fixture holds 1, 2 and 3.
     */
    private fun ids() = server.store.getAsJsonObject("notifications").getAsJsonArray("notifications").map { it.asJsonObject.get("id").asInt }

    @Test
    fun landingShowsTheServersNotifications() {
        val activity = open<NotificationsActivity>(DeeplinkNavigator.SCREEN_NOTIFICATIONS)
        assertEquals("Sent notifications", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(3, activity.rows().childCount)
        assertEquals("Class moved", activity.rows().getChildAt(0).findViewById<TextView>(R.id.notificationTitle).text.toString())
    }

    @Test
    fun landingIsSilentOn406AndShowsOtherErrors() {
        // Org 2 makes the list request fail with 406. That failure produces no toast, and no
        // dialog is left showing.
        dataManager.currentOrgId = 2
        open<NotificationsActivity>(DeeplinkNavigator.SCREEN_NOTIFICATIONS)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Without an access token the failure is reported as a toast asking the user to log in
        // again.
        dataManager.accessToken = null
        open<NotificationsActivity>(DeeplinkNavigator.SCREEN_NOTIFICATIONS)
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun retryAfterAFailedLandingFetchesItAgain() {
        server.unavailable = true
        val activity = open<NotificationsActivity>(DeeplinkNavigator.SCREEN_NOTIFICATIONS)
        server.unavailable = false
        // The error dialog left by the failed landing retries the fetch. Now that the server is
        // back, all three rows load.
        clickPositiveButton()
        assertEquals(3, activity.rows().childCount)
    }

    @Test
    fun deleteRemovesTheNotificationOnTheServer() {
        val activity = open<NotificationsActivity>(DeeplinkNavigator.SCREEN_NOTIFICATIONS)
        activity.delete(0)
        assertEquals(listOf(2, 3), ids())
        assertEquals("Notification deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(2, activity.rows().childCount)
    }

    @Test
    fun deleteRefusedWith406ShowsBlocked() {
        val activity = open<NotificationsActivity>(DeeplinkNavigator.SCREEN_NOTIFICATIONS)
        // The server refuses to delete the second row with 406. All three ids stay stored, and the
        // blocked message is toasted.
        activity.delete(1)
        assertEquals(listOf(1, 2, 3), ids())
        assertEquals("This notification cannot be deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun retryAfterAFailedDeleteRepeatsIt() {
        val activity = open<NotificationsActivity>(DeeplinkNavigator.SCREEN_NOTIFICATIONS)
        server.unavailable = true
        // The delete of the third row fails while the server is down. Retrying after it recovers
        // removes id 3 and keeps 1 and 2.
        activity.delete(2)
        assertEquals(listOf(1, 2, 3), ids())
        server.unavailable = false
        clickPositiveButton()
        assertEquals(listOf(1, 2), ids())
    }

    @Test
    fun recipientsOfATypeAreShown() {
        // The extra after the screen constant is the recipient type. With only that extra, the
        // screen shows the recipient count and their names.
        val activity = open<NotificationTemplateActivity>(DeeplinkNavigator.SCREEN_NOTIFICATION_TEMPLATE, "students")
        assertEquals("2 recipients for students", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Asha Rao\nRavi Kumar", activity.findViewById<TextView>(R.id.details).text.toString())
    }

    @Test
    fun templateFormIsShown() {
        // A template key as the second extra switches the same screen to that template's form. An
        // empty footer still prints its label.
        val activity = open<NotificationTemplateActivity>(DeeplinkNavigator.SCREEN_NOTIFICATION_TEMPLATE, "students", "welcome")
        assertEquals("Welcome video", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Heading: Welcome to the batch\nFooter: ", activity.findViewById<TextView>(R.id.details).text.toString())
    }
}
