/*
 * When the observed lifecycle owner is destroyed, drops the last entry from FeedTab.attachedTabs;
 * an empty collection is left untouched.
 */
package app.foryou

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleCleanup : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        if (FeedTab.attachedTabs.isEmpty()) {
            return
        }
        FeedTab.attachedTabs.removeLast()
    }
}
