package co.valmera.app.ui.common.utils

/** A server flag is set when it is 1 (or true). */
fun isTrue(value: Int?): Boolean = value == 1

fun isTrue(value: Boolean?): Boolean = value == true

/** An id is valid when it is set and positive. */
fun Int?.isValid(): Boolean = this != null && this > 0
