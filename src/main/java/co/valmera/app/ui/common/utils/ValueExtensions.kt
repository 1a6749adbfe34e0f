package co.valmera.app.ui.common.utils

import android.view.View

fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

fun Int?.isValid(): Boolean = this != null && this > 0
