package com.cydetro.movie.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import app.discover.MultiCaseFunction0
import app.facebook.FacebookLoginViewModel
import app.ui.viewconfig.LoginButtonListener
import auth.AuthSettings
import com.applovin.impl.mediation.debugger.d_2
import com.cydetro.movie.MainActivity
import com.cydetro.movie.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.tencent.mmkv.MMKV
import screen.SetActivity
import view.LoadingDialog

/** The sign-in screen: Google or Facebook, then a credential sign-in to Firebase Auth. */
class LoginActivity : SetActivity() {
    /** Sign-in attempts since the user last tapped a provider. */
    var attemptCount = 0
    /** The provider of the current attempt ("google.com" or "facebook.com"). */
    var loginTarget = "google.com"
    private val loading by lazy { LoadingDialog(this) }
    private val facebook: FacebookLoginViewModel by viewModels()
    private val googleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        GoogleSignIn.getSignedInAccountFromIntent(result.data)
            .addOnSuccessListener { signIn(GoogleAuthProvider.getCredential(it.idToken, null), "gg") }
            .addOnFailureListener { onFailed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply { setText(R.string.new_sign_in_title); textSize = 22f; gravity = Gravity.CENTER })
            addView(TextView(context).apply { setText(R.string.sign_in_with_google); setPadding(0, 48, 0, 48); gravity = Gravity.CENTER; setOnClickListener(LoginButtonListener(this@LoginActivity, 1)) })
            addView(TextView(context).apply { setText(R.string.sign_in_with_facebook); setPadding(0, 48, 0, 48); gravity = Gravity.CENTER; setOnClickListener(LoginButtonListener(this@LoginActivity, 0)) })
        })
        facebook.init(AuthSettings.ProviderConfig(intent.extras ?: Bundle()))
        facebook.result.observe(this) { result ->
            val token = result.value?.token
            if (token != null) signIn(FacebookAuthProvider.getCredential(token), "fb") else onFailed()
        }
    }

    /** Starts a sign-in with [provider]; a tap by the user ([fromUser]) starts a new count of attempts. */
    fun startSignIn(provider: String, fromUser: Boolean) {
        loginTarget = provider
        if (fromUser) attemptCount = 0
        attemptCount++
        loading.show()
        if (provider == "facebook.com") {
            facebook.launchLogin(FirebaseAuth.getInstance(), this, "")
        } else {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
            googleLauncher.launch(GoogleSignIn.getClient(this, options).signInIntent)
        }
    }

    private fun signIn(credential: AuthCredential, login: String) {
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnSuccessListener {
                // Read by MainActivity's result handler: the first Facebook login earns its reward.
                MMKV.defaultMMKV().putString("login", login)
                MultiCaseFunction0(4, loading, this).invoke()
            }
            .addOnFailureListener { onFailed() }
    }

    private fun onFailed() {
        loading.dismissImmediately()
        AlertDialog.Builder(this)
            .setMessage(R.string.login_failed)
            .setPositiveButton(R.string.retry, d_2(this, 5))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebook.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /** Opens the sign-in screen; from MainActivity its result comes back to the main screen. */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            if (context is MainActivity) context.loginLauncher.launch(intent) else context.startActivity(intent)
        }
    }
}
