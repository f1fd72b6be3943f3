/*
 * Runs one of several parameterless actions picked by kind, casting first and second to the types
 * that case needs. Kinds 0 and 6 remove and add a ValueEventListener, 4 finishes a login with
 * RESULT_OK, 5 runs a regex search, and 7 dismisses a dialog before running an action. Kind 5
 * returns the match result, the other listed kinds return Unit, and any unlisted kind returns null
 * without acting.
 */
package app.discover

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.firebase.RtdbWatcher
import app.ui2.MainAction
import com.google.firebase.database.DatabaseReference
import com.cydetro.movie.login.LoginActivity
import com.google.firebase.database.ValueEventListener
import view.LoadingDialog

class MultiCaseFunction0(val kind: Int, val first: Any?, val second: Any?) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (first as DatabaseReference).removeEventListener(second as ValueEventListener)
                Unit
            }
            4 -> {
                val dialog = first as LoadingDialog
                val activity = second as LoginActivity
                RtdbWatcher.start()
                dialog.dismissImmediately()
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
                Unit
            }
            5 -> {
                val regex = first as Regex
                val input = second as CharSequence
                // Searches from index 0 and yields the first MatchResult, or null when nothing
                // matches.
                regex.find(input, 0)
            }
            6 -> {
                val ref = first as DatabaseReference
                val listener = second as ValueEventListener
                ref.addValueEventListener(listener)
                Unit
            }

            7 -> {
                val dialog = first as AlertDialog
                val action = second as MainAction
                dialog.dismiss()
                action.invoke()
                Unit
            }
            else -> null
        }
    }


}
