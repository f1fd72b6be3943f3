package app.foryou

import android.view.View
import android.widget.TextView
import analytics2.AnalyticsLogger
import app.firebase.RtdbWatcher
import com.google.firebase.auth.AuthResult
import androidx.recyclerview.widget.RecyclerView
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.cydetro.movie.MainActivity
import paywall.PaywallManager

/**
 * Groups several small actions bound to [host]; [arity] selects which one runs.
 */
class ActionHandler(@JvmField val host: TextView, @JvmField val arity: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (this.arity) {
            0 -> {
                p1 as View
                // Hides the view that owns this handler, whatever view was clicked.
                host.setVisibility(8)
                return Unit
            }
            1 -> {
                val text = p1 as String?
                host.append(text)
                return Unit
            }
            2 -> {
                p1 as View
                // A sign-out flow: clear the Facebook login state and sign out of Firebase, then
                // report back through the view: the list drops the signed-in row.
                LoginManager.getInstance().logOut()
                FirebaseAuth.getInstance().signOut()
                (host.parent as? RecyclerView)?.adapter?.notifyDataSetChanged()
                return Unit
            }
            else -> {
                p1 as AuthResult?
                PaywallManager.syncProfileAttributes()
                val context = host.getContext()
                // The call is skipped when the view's context is not itself the MainActivity.
                if (context is MainActivity) {
                    val mainActivity = context as MainActivity
                    mainActivity.onLoginSwitched()
                }
                AnalyticsLogger.logEvent("login_switch")
                RtdbWatcher.start()
                return Unit
            }
        }
    }
}
