/*
 * Holds one sign-in provider's state for its screen: subclasses fill in setUpLogin,
 * onActivityResult and launchLogin, and report each outcome through setResult, which observers
 * read as result.
 */
package app.facebook

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import auth.LoginResponse
import com.google.firebase.auth.FirebaseAuth
import resource.LoadResult
import screen.SetActivity

/** One sign-in provider's flow: [init] with its [config], [launchLogin], then watch [result]. */
abstract class BaseLoginViewModel<T : Any>(application: Application, val providerId: String) : AndroidViewModel(application) {
    /**
     * Set only by init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var config: T
    private val mutableResult = MutableLiveData<LoadResult<LoginResponse>>()
    val result: LiveData<LoadResult<LoginResponse>> get() = mutableResult

    fun init(config: T) {
        // Assigned before setUpLogin runs, so an override of that hook may read config.
        this.config = config
        setUpLogin()
    }

    open fun setUpLogin() {}

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    abstract fun launchLogin(auth: FirebaseAuth, setActivity: SetActivity, redeemedBoostCode: String)

    fun setResult(result: LoadResult<LoginResponse>) {
        // MutableLiveData.value may only be set on the main thread.
        mutableResult.value = result
    }
}
