package app.foryou

import android.view.View
import android.widget.TextView
import analytics2.AnalyticsLogger
import app.firebase.RtdbWatcher
import com.google.firebase.auth.AuthResult
import app.callbacks2.DispatchCallbacks
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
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
                host.setVisibility(View.GONE)
                return Unit
            }
            1 -> {
                val text = p1 as String?
                host.append(text)
                return Unit
            }
            2 -> {
                p1 as View
                // A sign-out flow: clear the Facebook login state, sign out of Google, then of
                // Firebase, and sign in again as a guest, whose AuthResult runs the last kind. The
                // list drops the signed-in row as it follows the user.
                val context = host.getContext()
                LoginManager.getInstance().logOut()
                val googleTask: Task<Void?> = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                // The Firebase sign-out follows the Google one; the guest sign-in follows both.
                @Suppress("UNCHECKED_CAST")
                (Tasks.whenAll(googleTask) as Task<Any?>)
                    .continueWith(DispatchCallbacks(FirebaseAuth.getInstance(), 13))
                    .addOnCompleteListener {
                        FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener(DispatchCallbacks(ActionHandler(host, 3), 13))
                    }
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
