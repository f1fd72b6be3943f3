package app.foryou

import android.view.View

/** The app's feed scenes. key is the recommend API's eventScene; the last attached tab is the current scene. */
enum class FeedTab(val key: String) {
    HOME("home"),
    FOR_YOU("for_you"),
    ME("me");

    /** Tracks this tab as current while the view is attached. */
    fun attach(view: View) {
        view.addOnAttachStateChangeListener(AttachTracker(this))
    }

    companion object {
        val attachedTabs = ArrayDeque<FeedTab>()

        fun currentScene(): String = attachedTabs.lastOrNull()?.key ?: ""
    }
}
