/*
 * Runs one of several activity actions chosen by the action code, returning Unit for the
 * side-effect codes and a new view for the rest. Code 1 shows a non-cancelable dialog wrapping a
 * PopupContainer. Code 2 makes sure the user is signed in and then runs code 3, which calls
 * onSignedIn. Code 4 clears actionPending, 0 builds a TabbedContainer, and any other code builds a
 * RewardPanelView after reset.
 */
package app.ui2

import androidx.appcompat.app.AlertDialog
import app.firebase.Defaults
import app.popup.PopupContainer
import app.ui.viewconfig.AdConstants
import app.popup.DismissDialogAction
import com.cydetro.movie.MainActivity
import daily.RewardPanelView

class MainAction(val activity: MainActivity, val action: Int) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            1 -> {
                val container = PopupContainer(activity).apply {
                    setCustomView(AdConstants(activity))
                }
                with(AlertDialog.Builder(activity).setView(container).create()) {
                    show()
                    // The container gets a dismiss action bound to this dialog, so it can close
                    // it.
                    container.setDismissCallback(DismissDialogAction(this))
                    setCancelable(false)
                    window?.setLayout(-2, -2)
                    window?.decorView?.elevation = 0F
                }
                Unit
            }
            2 -> {
                Defaults.ensureSignedIn(MainAction(activity, 3))
                Unit
            }
            3 -> {
                activity.onSignedIn()
                Unit
            }
            4 -> {
                activity.actionPending = false
                Unit
            }
            0 -> TabbedContainer(activity)
            else -> {
                RewardPanelView(activity).apply {
                    reset()
                }
            }
        }
    }
}
