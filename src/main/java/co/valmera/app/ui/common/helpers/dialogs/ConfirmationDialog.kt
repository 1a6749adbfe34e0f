/*
 * Builds an AlertDialog from the constructor values. The action button calls back with
 * BUTTON_POSITIVE. Every type except 3 also gets a cancel button that calls back with
 * BUTTON_NEGATIVE.
 */
package co.valmera.app.ui.common.helpers.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import co.valmera.yasir.R

/**
 * Asks the user to confirm an action (type 2) or tells of a success (type 3, one button).
 */
class ConfirmationDialog(
    private val context: Context, private val type: Int, @DrawableRes private val icon: Int, private val title: String,
    private val subtitle: String, private val action: String, private val callback: Callback, private val cancelable: Boolean = true
) {
    interface Callback {
        fun onPositiveClick(viewId: Int)
        fun onNegativeClick(viewId: Int)
    }

    fun show() {
        val builder = AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(subtitle).setCancelable(cancelable)
            .setPositiveButton(action) { _, _ -> callback.onPositiveClick(DialogInterface.BUTTON_POSITIVE) }
        // Type 3 gets only the action button, while type 2 shows both.
        if (type != 3) builder.setNegativeButton(R.string.cancel) { _, _ -> callback.onNegativeClick(DialogInterface.BUTTON_NEGATIVE) }
        builder.show()
    }
}
