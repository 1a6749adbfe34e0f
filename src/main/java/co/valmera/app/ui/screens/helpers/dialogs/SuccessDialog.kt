/*
 * Builds and shows an AlertDialog with the given icon, title, message and a single positive
 * button. Its click passes the dialog's actionType to the listener, so one listener can serve
 * several dialogs. cancelable decides whether back or an outside touch closes it.
 */
package co.valmera.app.ui.screens.helpers.dialogs

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog

/**
 * A dialog telling the user something went through, with one button.
 */
class SuccessDialog(
    private val context: Context, private val actionType: Int, @DrawableRes private val icon: Int,
    private val title: String, private val message: String, private val button: String,
    private val listener: Listener, private val cancelable: Boolean
) {
    interface Listener {
        fun onPositiveClick(actionType: Int)
        fun onNegativeClick(actionType: Int)
    }

    fun show(): AlertDialog = AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(button) { _, _ -> listener.onPositiveClick(actionType) }
        .show()
}
