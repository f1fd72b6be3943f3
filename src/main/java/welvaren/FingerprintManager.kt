/*
 * Holds the latest web-page fingerprint in a shared LiveData and looks up its attribution records
 * on the backend. The callback gets the first facebook record and the first tiktok record.
 */
package welvaren

import analytics.ServiceFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cydetro.movie.AppConstants
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

object FingerprintManager {

    val fingerprintLiveData = MutableLiveData<String>()

    fun query(fingerprint: String, callback: (Web2AppAttributionInfo?, Web2AppAttributionInfo?) -> Unit) {
        // Runs on the process-wide lifecycle scope, and any thrown error goes to this handler,
        // which reports (null, null) instead of a result.
        ProcessLifecycleOwner.get().lifecycleScope.launch(
            CoroutineExceptionHandler { _, _ ->
                callback.invoke(null, null)
            }
        ) {
            val info = ServiceFactory.api.queryFingerprint(
                fingerprint, "minidrama." + AppConstants.appId() + ".android"
            ).data
            callback.invoke(
                info?.find { it.adPlatform == "facebook" },
                info?.find { it.adPlatform == "tiktok" }
            )
        }
    }
}
