/*
 * Drives the live session screen against the test server from ServerTest. Each test opens a
 * session by id through the live-session deeplink, acts on the screen, and checks both the visible
 * text and what the server stored. Session 7 starts only when the tutor opens it; until then it
 * reports "not started" to others and refuses an end. Session 8 is already running, so any user
 * can join it and end it. The status helper reads the server's session list directly, so each test
 * can check that a click reached the server and not just the screen.
 */
package co.valmera.app.live

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.live.session.LiveSessionActivity
import app.live.socket.AgoraChatEvent
import co.valmera.app.ServerTest
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.yasir.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LiveSessionTest : ServerTest() {

    /**
     * Passes the session id as text in the deeplink's first parameter and the optional flow in the
     * next one. The second test passes flow "1" to reopen a session that is already running.
     */
    private fun open(sessionId: Int, flow: String? = null) = open<LiveSessionActivity>(DeeplinkNavigator.SCREEN_LIVE_SESSION, "$sessionId", flow)

    /**
     * Reads the status from the server's store rather than the screen. first throws if no stored
     * session has that id.
     */
    private fun status(sessionId: Int) = server.store.getAsJsonObject("live").getAsJsonArray("sessions")
        .map { it.asJsonObject }.first { it.get("id").asInt == sessionId }.get("status").asString

    @Test
    fun tutorStartsABatchSessionAndSeesItsStudentsCourseAndStatus() {
        signIn(VIKRAM)
        val screen = open(7)
        // Opening as the tutor starts the session: the stored status is already live before any
        // button is pressed.
        assertEquals("live", status(7))
        assertEquals("Physics live", screen.text(R.id.sessionTitle))
        assertEquals("Asha Rao\nRavi Kumar", screen.text(R.id.students))
        assertEquals("Physics for class 12", screen.text(R.id.courseTitle))
        screen.click(R.id.statusButton)
        assertEquals("live", screen.text(R.id.status))
    }

    @Test
    fun studentJoinsACourseSessionAndATutorRestartsItOnlyAsExisting() {
        // Without signing in, the screen lists the session's students in server order, one per
        // line.
        assertEquals("Meena Rao\nDivya Iyer\nVikram Sen\nNeha Gupta\nFarhan Ali\nRitu Verma\nGopal Rao\nZoya Khan", open(8).text(R.id.students))
        signIn(VIKRAM)
        // A plain start of a session that is already running is refused. The title stays empty and
        // the server's own message is toasted.
        assertEquals("", open(8).text(R.id.sessionTitle))
        assertEquals("This live session is already running", ShadowToast.getTextOfLatestToast())
        assertEquals("Optics live", open(8, "1").text(R.id.sessionTitle))
    }

    @Test
    fun errorsShowTheServerTextOrTheMarkers() {
        open(7)
        assertEquals("The live session has not started yet", ShadowToast.getTextOfLatestToast())
        // Once the server is unavailable, the screen shows its own fixed messages instead of
        // server text, for both the start and the status request.
        server.unavailable = true
        val screen = open(8)
        assertEquals("Could not start the live session", ShadowToast.getTextOfLatestToast())
        screen.click(R.id.statusButton)
        assertEquals("Could not get the session status", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun endingTheSessionShowsItsStatusAndTheSharingDialog() {
        val screen = open(8)
        screen.click(R.id.endButton)
        assertEquals("ended", status(8))
        // The status view shows the end request's result, while the store records the session
        // itself as ended.
        assertEquals("success", screen.text(R.id.status))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Enjoyed the class? Share the app with friends", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun refusedEndShowsTheServerText() {
        val screen = open(7)
        screen.click(R.id.endButton)
        assertEquals("This live session is not running", ShadowToast.getTextOfLatestToast())
        // A refused end leaves the status view empty and toasts only the server's reason.
        assertEquals("", screen.text(R.id.status))
    }

    @Test
    fun chatEventPublishedOnTheSharedBusShowsInTheScreen() {
        val screen = open(8)
        // Two screens opened for the same session hold the very same bus instance, so one publish
        // is seen through either reference.
        assertSame(screen.socketEventBus, open(8).socketEventBus)
        val event = AgoraChatEvent("message", """{"_id": "m1", "message": "Hello class", "user": {"id": "5", "name": "Asha Rao"}}""")
        screen.socketEventBus.publish(event)
        idle()
        assertEquals("Asha Rao: Hello class\n", screen.text(R.id.chat))
        // A message without a user object is shown as its bare text, with no name prefix.
        screen.socketEventBus.publish(AgoraChatEvent("message", """{"_id": "m2", "message": "Welcome"}"""))
        idle()
        assertEquals("Asha Rao: Hello class\nWelcome\n", screen.text(R.id.chat))
        // Parsing the first event again shows the defaults for fields absent from its JSON: sentAt
        // is -1, memberId is empty, and the sender is not a tutor.
        val message = event.chatMessage()!!
        assertEquals(-1L, message.sentAt)
        assertEquals("", message.memberId)
        assertEquals(false, message.sender!!.tutor)
    }
}
