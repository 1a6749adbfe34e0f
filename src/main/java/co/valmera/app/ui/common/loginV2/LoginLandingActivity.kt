package co.valmera.app.ui.common.loginV2

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The sign-in landing screen (smallest version that compiles; its own issue writes the screen). */
class LoginLandingActivity : AppCompatActivity() {
    companion object {
        fun createIntent(context: Context): Intent = Intent(context, LoginLandingActivity::class.java)
    }
}
