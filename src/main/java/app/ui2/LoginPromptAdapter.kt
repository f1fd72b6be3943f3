/*
 * Supplies at most one full-width 48dp text row, gated on the Firebase user. The row carries no
 * per-item data, so only its click handler is bound.
 */
package app.ui2

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.foryou.ActionHandler
import app.ui.DimenUtils
import app.ui.addTextView
import app.ui.bindClick
import com.google.firebase.auth.FirebaseAuth

class LoginPromptAdapter : RecyclerView.Adapter<WebPageHolder>() {
    /**
     * One row while a user is signed in and not anonymous, otherwise none; it is re-checked on
     * each count.
     */
    override fun getItemCount(): Int {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        return if (user != null && !user.isAnonymous) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
        val container = parent.addTextView(-1, DimenUtils.dp(48), false, ViewConfigurator(4))
        return WebPageHolder(container)
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        val v = holder.itemView as TextView
        // The click goes to ActionHandler with code 2 and is attached anew on each bind of the
        // recycled view.
        bindClick(v, ActionHandler(v, 2))
    }
}
