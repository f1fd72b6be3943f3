package app.ui2

import auth.credential.x_2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.share.setValueIfChanged
import com.google.firebase.auth.FirebaseAuth
import welvaren.Web2AppEvents

class AuthViewModel : ViewModel() {
    val userLiveData = MutableLiveData<x_2?>(FirebaseAuth.getInstance().f)

    init {
        // When f is null, f() runs and userLiveData is refreshed on success; otherwise the login
        // id is fetched immediately.
        if (FirebaseAuth.getInstance().f == null) {
            FirebaseAuth.getInstance().f().addOnSuccessListener {
                userLiveData.setValueIfChanged(FirebaseAuth.getInstance().f)
            }
        } else {
            Web2AppEvents.fetchFbLoginId()
        }
    }

    companion object
}
