/*
 * Handles the batch-code dialog's buttons for StudentHomeActivity. Cancel clears the text and
 * dismisses the dialog. OK with non-empty text clears it, hides the keyboard, sends the lowercased
 * code to joinBatch and dismisses.
 */
package co.valmera.app.ui.student.home

import co.valmera.app.ui.common.utils.dialog.EditTextDialog
import co.valmera.app.ui.common.utils.listener.EditTextDialogListener

import java.util.Locale

internal class BatchCodeListener(
    private val dialog: EditTextDialog,
    private val activity: StudentHomeActivity
) :
    EditTextDialogListener {
    override fun onNegativeClick(text: String) {
        this.dialog.setInputText("")
        this.dialog.dismiss()
    }

    override fun onPositiveClick(text: String) {
        // Empty text leaves the dialog open and does nothing.
        if (text.isNotEmpty()) {
            this.dialog.setInputText("")
            this.activity.hideKeyboard()
            this.activity.studentHomeViewModel.joinBatch(
                text.lowercase(Locale.getDefault())
            )
            this.dialog.dismiss()
        }
    }
}
