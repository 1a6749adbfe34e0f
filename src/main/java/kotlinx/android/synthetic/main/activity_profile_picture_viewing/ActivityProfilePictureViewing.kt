// Hand-written stand-in for the generated kotlinx.android.synthetic accessors of this layout.
package kotlinx.android.synthetic.main.activity_profile_picture_viewing

import android.app.Activity
import android.widget.ImageView
import co.valmera.yasir.R

val Activity.civUserImage: ImageView get() = findViewById(R.id.civUserImage)
