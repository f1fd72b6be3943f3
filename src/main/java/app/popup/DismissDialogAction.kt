package app.popup

import androidx.appcompat.app.b_2

/**
 * Lets a dialog's dismiss be passed wherever a () -> Unit callback is expected.
 */
class DismissDialogAction(val dialog: b_2) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
    }

}
