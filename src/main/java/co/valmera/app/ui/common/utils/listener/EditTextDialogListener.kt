/*
 * Receives the trimmed text of the dialog's field when either button is tapped.
 */
package co.valmera.app.ui.common.utils.listener

interface EditTextDialogListener {
    fun onNegativeClick(text: String)
    fun onPositiveClick(text: String)
}
