package app.foryou

import android.view.View

/**
 * Keeps [FeedTab.attachedTabs] in step with the attach state of the host's view.
 */
class AttachTracker(@JvmField val host: FeedTab) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        // attachedTabs is used as a stack: each attach pushes this host on the end.
        FeedTab.attachedTabs.addLast(host)
    }

    override fun onViewDetachedFromWindow(view: View) {
        // The guard skips the removal on an empty deque.
        if (FeedTab.attachedTabs.isEmpty()) {
            return
        }
        // Removes this host's entry, wherever it sits in the stack.
        FeedTab.attachedTabs.remove(host)
    }
}
