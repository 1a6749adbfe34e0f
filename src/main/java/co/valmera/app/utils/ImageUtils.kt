package co.valmera.app.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads pictures into image views.
 */
object ImageUtils {

    fun loadImage(view: ImageView, url: String?) {
        Glide.with(view).load(url).into(view)
    }

    /** A user's picture; while it loads, or when there is none, the initials of [name] show. */
    fun loadProfilePicture(view: ImageView, url: String?, name: String?) {
        val placeholder = NamePlaceholder(name.orEmpty().split(' ').filter { it.isNotBlank() }.take(2)
            .joinToString("") { it.take(1).uppercase() })
        if (url.isNullOrEmpty()) view.setImageDrawable(placeholder)
        else Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view)
    }

    /** The initials of a name in white on a solid grey square. */
    class NamePlaceholder(val initials: String) : ColorDrawable(Color.DKGRAY) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }

        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            paint.textSize = bounds.height() / 3f
            canvas.drawText(initials, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }
}
