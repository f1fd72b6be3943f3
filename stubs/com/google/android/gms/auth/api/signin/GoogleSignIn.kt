// Stand-in for Google Sign-In (play-services-auth is not served here): the account chooser is a
// small screen of this stand-in; it hands back a local account only when the user taps it (or a
// test asks through [SignInHubActivity.resultFor]). The ID token is an unsigned JWT of that account.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class GoogleSignInOptions private constructor() {
    class Builder(@Suppress("UNUSED_PARAMETER") base: GoogleSignInOptions) {
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInAccount internal constructor(val email: String?, val displayName: String?, val idToken: String?)

class ApiException(val statusCode: Int) : Exception("Google sign-in failed: $statusCode")

class GoogleSignInClient internal constructor(private val context: Context) {
    val signInIntent: Intent get() = Intent(context, SignInHubActivity::class.java)

    fun signOut(): Task<Void?> = Tasks.forResult(null)
}

object GoogleSignIn {
    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient(context)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val email = data?.getStringExtra("email") ?: return Tasks.forException(ApiException(12501))
        val name = data.getStringExtra("name")
        val claims = JSONObject().put("sub", email).put("email", email).put("name", name)
        val enc = { s: String -> Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) }
        return Tasks.forResult(GoogleSignInAccount(email, name, enc("{\"alg\":\"none\"}") + "." + enc(claims.toString()) + "."))
    }
}

/** The account chooser: the user types a name and picks the local account. */
class SignInHubActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val name = EditText(this).apply { hint = "Name" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(Button(this@SignInHubActivity).apply {
                text = "Use local account"
                setOnClickListener {
                    val n = name.text.toString().ifBlank { "Local user" }
                    setResult(RESULT_OK, resultFor(n.lowercase().replace(' ', '.') + "@local.device", n))
                    finish()
                }
            })
        })
    }

    companion object {
        fun resultFor(email: String, name: String?): Intent = Intent().putExtra("email", email).putExtra("name", name)
    }
}
