/*
 * Places an icon, a hidden spinner and a label in this LinearLayout. While loading, the spinner
 * replaces the icon. Each state change also sets the label text.
 */
package co.valmera.app.ui.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A button with an icon and a label that can show a spinner while its action runs.
 */
class VerifyButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    /**
     * Stays hidden until the first loading state.
     */
    private val progress = ProgressBar(context).apply { visibility = View.GONE }
    val label = TextView(context)

    init {
        addView(icon)
        addView(progress)
        addView(label)
    }

    /**
     * The icon is set even while loading, so the right one shows when loading ends.
     */
    fun updateState(isLoading: Boolean, text: String, drawableRes: Int) {
        icon.setImageResource(drawableRes)
        showLoading(isLoading, text)
    }

    fun showLoading(isLoading: Boolean, text: String) {
        progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        icon.visibility = if (isLoading) View.GONE else View.VISIBLE
        label.text = text
    }
}
