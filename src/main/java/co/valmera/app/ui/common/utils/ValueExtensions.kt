package co.valmera.app.ui.common.utils

fun Int?.isValid(): Boolean = this != null && this > 0
