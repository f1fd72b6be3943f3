// Stand-in for Firebase Auth (firebase-auth is not served here): the members the app calls. Users
// are made on this device: anonymous sign-in makes a new uid, credential sign-in makes one uid per
// provider account; the signed-in user is kept in the default FirebaseApp's SharedPreferences.
package com.google.firebase.auth

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor(private val app: FirebaseApp) {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val prefs = app.applicationContext.getSharedPreferences("firebase_auth_user", Context.MODE_PRIVATE)
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    var currentUser: FirebaseUser? = prefs.getString("user", null)?.let { FirebaseUser.fromJson(JSONObject(it)) }
        private set

    val uid: String? get() = currentUser?.uid

    /**
     * Each call makes a new uid, while the real call returns the anonymous user already signed in,
     * if there is one.
     */
    fun signInAnonymously(): Task<AuthResult> =
        signIn(FirebaseUser(UUID.randomUUID().toString().replace("-", "").take(28), true, "firebase", null, null, null))

    /**
     * No server checks the credential here: the token's payload is read without its signature,
     * unlike the real SDK, where the server verifies the token and assigns the uid.
     */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        // One account of one provider always gets the same uid; an ID token in JWT form gives its
        // claims (sub, email, name, picture).
        val claims = credential.idToken?.split('.')?.getOrNull(1)?.let {
            runCatching { JSONObject(String(Base64.decode(it, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))) }.getOrNull()
        }
        val account = claims?.optString("sub")?.ifEmpty { null } ?: credential.idToken ?: credential.accessToken ?: ""
        val digest = MessageDigest.getInstance("SHA-256").digest("${credential.provider}:$account".toByteArray())
        val uid = Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_WRAP).take(28)
        return signIn(FirebaseUser(uid, false, credential.provider, claims?.optString("email")?.ifEmpty { null },
            claims?.optString("name")?.ifEmpty { null }, claims?.optString("picture")?.ifEmpty { null }?.let(Uri::parse)))
    }

    fun signOut() = setUser(null)

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners.add(listener)
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners.remove(listener)
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        setUser(user)
        return Tasks.forResult(AuthResult(user))
    }

    private fun setUser(user: FirebaseUser?) {
        currentUser = user
        prefs.edit().putString("user", user?.toJson()?.toString()).apply()
        // Listeners run at once on the calling thread, not on the main thread as the real SDK
        // calls them.
        listeners.forEach { it.onAuthStateChanged(this) }
    }

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic
        fun getInstance(): FirebaseAuth = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        @Synchronized
        fun getInstance(app: FirebaseApp): FirebaseAuth = instances.getOrPut(app.name) { FirebaseAuth(app) }
    }
}

class FirebaseUser internal constructor(
    val uid: String,
    val isAnonymous: Boolean,
    val providerId: String,
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri?,
) {
    internal fun toJson(): JSONObject = JSONObject().put("uid", uid).put("anonymous", isAnonymous)
        .put("provider", providerId).put("email", email).put("name", displayName).put("photo", photoUrl?.toString())

    internal companion object {
        fun fromJson(o: JSONObject) = FirebaseUser(o.getString("uid"), o.getBoolean("anonymous"), o.getString("provider"),
            o.optString("email").ifEmpty { null }, o.optString("name").ifEmpty { null },
            o.optString("photo").ifEmpty { null }?.let(Uri::parse))
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

open class AuthCredential internal constructor(val provider: String, val idToken: String?, val accessToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential("google.com", idToken, accessToken)
}

object FacebookAuthProvider {
    @JvmStatic
    fun getCredential(accessToken: String): AuthCredential = AuthCredential("facebook.com", null, accessToken)
}
