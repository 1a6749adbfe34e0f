package co.valmera.app.ui.common.utils

import android.util.Patterns
import android.view.View
import co.valmera.app.ui.common.extensions.BooleanUtils

/** A mobile number by the org's pattern, or 7 to 15 digits when it has none. */
fun String.isValidMobile(regex: Regex?): Boolean = BooleanUtils.isValidMobile(this, regex)

fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** A server yes/no value, where 1 means yes. */
fun Int?.toBoolean(): Boolean = BooleanUtils.isTrue(this)

fun Boolean.toVisibility(): Int = BooleanUtils.toVisibility(this)
