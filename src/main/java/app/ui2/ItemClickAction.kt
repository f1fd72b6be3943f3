/*
 * Action 0 casts its argument to View, gives it an 8dp top margin, disables it and attaches a
 * MultiClickListener(3) that hands the click to a new instance with action 1; that instance starts
 * DebugActivity only while view.pending is true, and invoke returns Unit in every case.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.view.View
import app.ui.MultiClickListener
import app.ui.applyMargins
import app.ui.dp
import com.cydetro.movie.DebugActivity

// action 0 sets up the debug entry view, action 1 handles its clicks
class ItemClickAction(val view: MovieDetailView, val context: Context, val action: Int) : Function1<Any?, Any?> {
    override fun invoke(v: Any?): Any? {
        if (action == 0) {
            (v as View).applyMargins(top = 8.dp)
            v.isEnabled = false
            v.setOnClickListener(MultiClickListener(3) { ItemClickAction(view, context, 1).invoke(it) })
        } else {
            if (view.pending) {
                context.startActivity(Intent(context, DebugActivity::class.java))
            }
        }
        return Unit
    }
}
