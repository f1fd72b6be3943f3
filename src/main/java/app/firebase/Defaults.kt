package app.firebase

import com.google.firebase.auth.FirebaseAuth

/**
 * Every reference yields the same single instance.
 */
object Defaults {
    /** Runs [then] once a user is signed in, signing in anonymously first when nobody is. */
    fun ensureSignedIn(then: () -> Any) {
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) then() else auth.signInAnonymously().addOnSuccessListener { then() }
    }
}
