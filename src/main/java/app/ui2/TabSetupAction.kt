/*
 * Its kind picks the job: kind 0 tests whether a view is not the owner's list; any other kind
 * attaches the owner's adapter and padding to a RecyclerView.
 */
package app.ui2

import androidx.recyclerview.widget.RecyclerView
import app.ui.applyPaddingInsets

class TabSetupAction(private val kind: Int, val owner: TransactionHistoryLayout) : (Any?) -> Any? {
    override fun invoke(view: Any?): Any? {
        when (kind) {
            0 -> return view != owner.recyclerView
            else -> {
                // Any non-RecyclerView argument throws ClassCastException here.
                val recyclerView = view as RecyclerView
                recyclerView.setAdapter(owner.adapter)
                recyclerView.applyPaddingInsets()
                recyclerView.clipToPadding = true
                return Unit
            }
        }
    }
}
