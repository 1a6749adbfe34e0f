/*
 * Builds an AlertDialog around a single EditText. The title, button labels, hint, starting text
 * and cancelability all come from the arguments written by newInstance. The host sets a listener
 * and can replace the text later with setInputText.
 */
package co.valmera.app.ui.common.utils.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.valmera.app.ui.common.utils.listener.EditTextDialogListener

/**
 * Asks for one line of text. The buttons only report to the listener, which decides whether the
 * dialog closes.
 */
class EditTextDialog : DialogFragment() {

    /**
     * The listener is not saved in the arguments. After the dialog is recreated it stays null
     * until the host sets it again, and until then button taps do nothing.
     */
    private var listener: EditTextDialogListener? = null
    /**
     * This is set in onCreateDialog, so setInputText has no effect before the dialog is created.
     */
    private var input: EditText? = null

    fun setListener(listener: EditTextDialogListener) {
        this.listener = listener
    }

    fun setInputText(text: String) {
        input?.setText(text)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // When this is false, pressing back or tapping outside does not close the dialog.
        isCancelable = args.getBoolean(ARG_CANCELABLE)
        val editText = EditText(requireContext()).apply {
            hint = args.getString(ARG_HINT)
            setText(args.getString(ARG_TEXT))
        }
        input = editText
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setView(editText)
            .setNegativeButton(args.getString(ARG_NEGATIVE), null)
            .setPositiveButton(args.getString(ARG_POSITIVE), null)
            .create()
        // The buttons are built with null listeners and replaced once the dialog is shown.
        // AlertDialog dismisses itself through its own button listeners, but these plain click
        // listeners leave closing to the listener. getButton returns the buttons only after the
        // dialog is shown, which is why this is done in the show listener.
        dialog.setOnShowListener {
            // The text is trimmed before it is passed, so "  ab " arrives as "ab".
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { listener?.onNegativeClick(editText.text.toString().trim()) }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { listener?.onPositiveClick(editText.text.toString().trim()) }
        }
        return dialog
    }

    companion object {
        const val TAG = "EditTextDialog"
        private const val ARG_TITLE = "title"
        private const val ARG_NEGATIVE = "negative"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_HINT = "hint"
        private const val ARG_CANCELABLE = "cancelable"
        private const val ARG_TEXT = "text"

        /**
         * text may be null, in which case the field starts empty.
         */
        fun newInstance(title: String, negative: String, positive: String, hint: String, cancelable: Boolean, text: String?): EditTextDialog =
            EditTextDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_NEGATIVE, negative)
                    putString(ARG_POSITIVE, positive)
                    putString(ARG_HINT, hint)
                    putBoolean(ARG_CANCELABLE, cancelable)
                    putString(ARG_TEXT, text)
                }
            }
    }
}
