/*
 * Shows a profile picture on its own screen. Callers build the intent with newIntent, and onCreate
 * loads the image URL and the user name into civUserImage through ImageUtils.
 */
package co.valmera.app.ui.common.userprofile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import co.valmera.yasir.R
import kotlinx.android.synthetic.main.activity_profile_picture_viewing.*
import co.valmera.app.utils.ImageUtils

class ProfilePictureViewingActivity : AppCompatActivity() {
    companion object {
        private const val USER_URL = "USER_PROFILE_IMAGE"
        private const val USER_NAME = "USER_NAME"

        fun newIntent(context: Context, imageUrl: String?, userName: String?): Intent =
            Intent(context, ProfilePictureViewingActivity::class.java).putExtra(USER_URL, imageUrl).putExtra(USER_NAME, userName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_picture_viewing)
        // If the URL is missing or empty, nothing is loaded and the view keeps its layout default.
        // The name is passed along as is and may be null.
        if (intent.hasExtra(USER_URL) && !TextUtils.isEmpty(intent.getStringExtra(USER_URL))) {
            val url = intent.getStringExtra(USER_URL)
            val userName = intent.getStringExtra(USER_NAME)
            ImageUtils.loadProfilePicture(civUserImage, url, userName)
        }
    }
}
