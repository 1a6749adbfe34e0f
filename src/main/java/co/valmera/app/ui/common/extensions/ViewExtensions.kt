/*
 * Helpers for views and values: dimming disabled views, a short shake, email and mobile checks,
 * and comparisons with ApiConstants codes.
 */
package co.valmera.app.ui.common.extensions

import android.util.Patterns
import android.view.View
import co.valmera.app.utils.ApiConstants

fun View.enable(enable: Boolean) {
    isEnabled = enable
    // Half alpha gives a disabled view its dimmed look.
    alpha = if (enable) 1f else 0.5f
}

fun View.shake() {
    // Moves 16 px right and then back, each leg taking 80 ms.
    animate().translationX(16f).setDuration(80).withEndAction { animate().translationX(0f).setDuration(80) }
}

fun String?.isEmail(): Boolean = this != null && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** A user type that may sign up as a parent or as a student. */
fun Int?.isFromParent(): Boolean = this == ApiConstants.UserType.PARENT.value

fun Int.isYes(): Boolean = this == ApiConstants.YesNo.YES.value

/**
 * A null mobile fails before the regex or digit rule runs.
 */
fun isValidMobile(mobile: String?, regex: Regex?): Boolean = mobile != null && BooleanUtils.isValidMobile(mobile, regex)
