/*
 * Follows the launcher chain in Robolectric: each screen is built from the intent the previous one
 * started, idled, and its visible text printed, until a screen starts nothing. show walks the view
 * tree depth first, printing edit fields as their text or hint in brackets.
 */
package co.valmera.app

import android.app.Activity
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start (README): runs the app's launcher against the stand-in server and prints what each
 * screen it reaches shows. Run with `mvn -B test -Dtest=StartApp`; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = ServerTest.startStubServer()
        val app = RuntimeEnvironment.getApplication()
        // Gives the package a signature before launch, so code that reads the package's signatures
        // finds one.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("c0ffee"))
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            // idleFor also moves the looper clock five seconds, so tasks posted with delays up to
            // that length run before printing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            println("== ${screen.simpleName}")
            show(activity.window.decorView)
            intent = shadowOf(activity).nextStartedActivity
        }
        server.stop()
    }

    private fun show(view: View) {
        // A hidden or gone view drops its whole subtree, since its children are never visited.
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is EditText -> println("[${view.text.ifEmpty { view.hint ?: "" }}]")
            is TextView -> if (view.text.isNotEmpty()) println(view.text)
            is ViewGroup -> (0 until view.childCount).forEach { show(view.getChildAt(it)) }
        }
    }
}
