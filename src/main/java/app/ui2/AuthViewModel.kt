package app.ui2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.share.setValueIfChanged
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import welvaren.Web2AppEvents

class AuthViewModel : ViewModel() {
    val userLiveData = MutableLiveData<FirebaseUser?>(FirebaseAuth.getInstance().currentUser)

    /** The signed-in user as the profile header shows it. */
    val profileData: LiveData<FirebaseUser?> get() = userLiveData

    /** Follows later sign-ins and sign-outs (the login screen, the sign-out row). */
    private val authListener = FirebaseAuth.AuthStateListener { userLiveData.setValueIfChanged(it.currentUser) }

    init {
        // Without a user, an anonymous sign-in runs and userLiveData is refreshed on success; otherwise the login
        // id is fetched immediately.
        if (FirebaseAuth.getInstance().currentUser == null) {
            FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener {
                userLiveData.setValueIfChanged(FirebaseAuth.getInstance().currentUser)
            }
        } else {
            Web2AppEvents.fetchFbLoginId()
        }
        FirebaseAuth.getInstance().addAuthStateListener(authListener)
    }

    override fun onCleared() {
        FirebaseAuth.getInstance().removeAuthStateListener(authListener)
    }

    companion object
}
