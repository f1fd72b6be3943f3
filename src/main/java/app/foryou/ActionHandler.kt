package app.foryou

import android.util.Log
import android.view.View
import android.widget.TextView
import analytics2.AnalyticsLogger
import app.callbacks2.AppCallbacks
import app.callbacks2.DispatchCallbacks
import app.firebase.RtdbWatcher
import auth.credential.AuthResultHolder
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.cydetro.movie.MainActivity
import credentials.CredentialHelper
import paywall.PaywallManager
import providers.ProviderFlags
import signin.SignInService
import util.ComponentManager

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
                // A sign-out flow: disable credential auto sign-in, clear Facebook login state,
                // sign out of Google, then report back through the view.
                val signer = SignInService.getInstance(ComponentManager.getInstance())
                val context = host.getContext()
                // 0 is ConnectionResult.SUCCESS.
                val isGooglePlay = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0
                if (!isGooglePlay) {
                    Log.w("AuthUI", "Google Play services not available during signOut")
                }
                // Without Play services an already-completed task stands in, so the whenAll below
                // still finishes.
                val disabledTask: Task<Void?> = if (isGooglePlay) {
                    CredentialHelper.getClient(context).disableAutoSignIn()
                } else {
                    Tasks.forResult(null)
                }
                disabledTask.continueWith(AppCallbacks(27))
                // The Facebook state is cleared only when the Facebook provider is available.
                // express_login_allowed is then written false to the manager's preferences.
                if (ProviderFlags.facebookAvailable) {
                    val manager = LoginManager.getInstance()
                    com.facebook.c_2.f.a().c(null, true)
                    com.facebook.d_2.b_2.a(null)
                    com.facebook.o_2.d.a().a(null, true)
                    val editor = manager.c.edit()
                    editor.putBoolean("express_login_allowed", false)
                    editor.apply()
                }
                // Play services availability is checked again here, so the Google sign-out step is
                // also skipped without them.
                val googleTask: Task<Void?> =
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                    } else {
                        Tasks.forResult(null)
                    }
                // Notify the view once both the Google sign-out and the credential step are done
                Tasks.whenAll(googleTask, disabledTask)
                    .continueWith(DispatchCallbacks(signer, 13))
                    .addOnCompleteListener(com.bytedance.volc.vod.settingskit.a_2(host))
                return Unit
            }
            else -> {
                p1 as AuthResultHolder?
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
