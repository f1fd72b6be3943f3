/*
 * Function object that dismisses the given dialog when invoked.
 */
package app.popup

import androidx.appcompat.app.AlertDialog

class DismissDialogAction(val dialog: AlertDialog) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
    }

}
