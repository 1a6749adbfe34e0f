package co.valmera.app.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageUtils {
    fun loadImage(view: ImageView, url: String?) {
        Glide.with(view).load(url).into(view)
    }
}
