package co.valmera.app.ui.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import co.valmera.app.ui.common.extensions.BooleanUtils
import co.valmera.app.ui.common.extensions.isEmail

/** A mobile number by the org's pattern, or 7 to 15 digits when it has none. */
fun String.isValidMobile(regex: Regex?): Boolean = BooleanUtils.isValidMobile(this, regex)

fun String.isValidEmail(): Boolean = isEmail()

/** A server yes/no value, where 1 means yes. */
fun Int?.toBoolean(): Boolean = BooleanUtils.isTrue(this)

fun Boolean.toVisibility(): Int = BooleanUtils.toVisibility(this)

/** Whether the device has a connected network. */
fun Context.hasNetwork(): Boolean =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

fun isTrue(value: Int?): Boolean = BooleanUtils.isTrue(value)

/** An id is valid when it is set and positive. */
fun Int?.isValid(): Boolean = BooleanUtils.isValid(this)
