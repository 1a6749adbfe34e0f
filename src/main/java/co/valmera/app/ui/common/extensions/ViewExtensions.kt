package co.valmera.app.ui.common.extensions

import android.util.Patterns
import android.view.View

fun View.enable(enable: Boolean) {
    isEnabled = enable
    alpha = if (enable) 1f else 0.5f
}

fun View.shake() {
    animate().translationX(16f).setDuration(80).withEndAction { animate().translationX(0f).setDuration(80) }
}

fun String?.isEmail(): Boolean = this != null && Patterns.EMAIL_ADDRESS.matcher(this).matches()
