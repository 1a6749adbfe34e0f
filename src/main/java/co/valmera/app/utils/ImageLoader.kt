/*
 * Loads a URL into an ImageView with Glide; a null or empty URL shows the placeholder resource
 * directly.
 */
package co.valmera.app.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoader {
    fun loadImage(view: ImageView, url: String?, placeholder: Int) {
        if (url.isNullOrEmpty()) view.setImageResource(placeholder)
        else Glide.with(view).load(url).placeholder(placeholder).into(view)
    }
}
