/*
 * Lets a coroutine task wait for the fingerprint by registering an observer on the shared
 * LiveData, bound to the given owner. The first non-empty value unregisters that observer and
 * starts one attribution query.
 */
package welvaren

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope

class FingerprintQueryObserverTask(
    private val owner: LifecycleOwner,
    private val callback: (Web2AppAttributionInfo?, Web2AppAttributionInfo?) -> Unit
) : suspend (CoroutineScope) -> Unit {
    class FingerprintObserver(
        private val callback: (Web2AppAttributionInfo?, Web2AppAttributionInfo?) -> Unit
    ) : Observer<String> {
        override fun onChanged(value: String) {
            // Empty values are skipped, so the observer stays registered until a real fingerprint
            // arrives.
            if (value.isEmpty()) {
                return
            }
            FingerprintManager.fingerprintLiveData.removeObserver(this)
            FingerprintManager.query(value, callback)
        }
    }

    // Waits for the fingerprint from the web page, then queries the attribution once
    override suspend fun invoke(scope: CoroutineScope) {
        FingerprintManager.fingerprintLiveData.observe(owner, FingerprintObserver(callback))
    }
}
