/*
 * Handles values observed by MainActivity, and the kind set at construction picks the branch. Kind
 * 0 retries opening the deep-linked drama. Kind 1 swaps the home tab for a refresh-progress page
 * and back. Kind 2 refreshes the home tab. Any other kind reads a remote-config flag and may show
 * a blocking dialog. Each branch casts the value to the type it expects, so an instance must
 * observe a source of the matching type.
 */
package deeplink

import androidx.appcompat.app.AlertDialog
import com.cydetro.movie.MainActivity
import configfetch.RemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.discover.DiscoverManager
import app.discover.RefreshProgressView
import app.ui2.TabbedContainer
import app.ui2.TitleBackgroundView

/**
 * Observer callbacks for [MainActivity]; [kind] selects the branch that handles the emitted value.
 */
class MainActivityCallback(
    private val activity: MainActivity,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            KIND_DEEPLINK -> {
                // The emitted id is not used, because openDramaEpisode reads the current id
                // itself.
                val key = p1 as String?
                DeeplinkManager.openDramaEpisode(activity)
            }
            KIND_REFRESH_PROGRESS -> {
                val swipe = p1 as Boolean
                // true shows the progress page only while the home container is on tab 0. A false
                // value, or a true one on another tab, replaces a visible progress page with home
                // tab 0.
                if (swipe) {
                    val current = activity.pageContainer().getChildAt(0) as? TabbedContainer
                    if (current != null && current.currentTabPosition == 0) {
                        activity.pageContainer().navigate(RefreshProgressView(activity))
                        return
                    }
                }
                if (activity.pageContainer().getChildAt(0) is RefreshProgressView) {
                    activity.pageContainer().navigate(activity.homeView())
                    activity.homeView().selectTab(0)
                }
            }
            KIND_HIDE_REFRESH -> {
                val active = p1 as Boolean
                if (active) {
                    val current = activity.pageContainer().getChildAt(0) as? TabbedContainer
                    // The refresh happens only while the home container is showing tab 0.
                    if (current != null && current.currentTabPosition == 0) {
                        activity.refreshHomeTab()
                    }
                }
            }
            else -> {
                // Reads the "Android_force_update" flag: activated values first, then the fallback ones
                val showImmediately = p1 as Boolean?
                val config = FirebaseRemoteConfig.getInstance()
                // The soft pattern is tested before the force pattern, so a value that matches
                // both counts as soft.
                val softPattern = RemoteConfig.softPattern
                val forcePattern = RemoteConfig.forcePattern
                val useFallback = config
                // The primary read passes the Firebase instance, and the fallback read below
                // passes null.
                val valueFromPrimary = RemoteConfig.read(useFallback, "Android_force_update")
                val shouldForce = run {
                    if (valueFromPrimary != null) {
                        if (softPattern.matcher(valueFromPrimary).matches()) {
                            return@run false
                        }
                        if (forcePattern.matcher(valueFromPrimary).matches()) {
                            return@run true
                        }
                    }
                    // No in-app defaults are set for this key, so the fallback source holds none.
                    val valueFromFallback = RemoteConfig.read(null, "Android_force_update")
                    if (valueFromFallback != null) {
                        if (softPattern.matcher(valueFromFallback).matches()) return@run false
                        if (forcePattern.matcher(valueFromFallback).matches()) return@run true
                    }
                    // Reached when neither source holds a matching value: no forced update.
                    false
                }
                if (!shouldForce) return
                // Discovery updates are stopped and the item list is emptied before the dialog
                // appears.
                DiscoverManager.suppressUpdates = true
                DiscoverManager.discoverItems.value = emptyList()
                val dialog = AlertDialog.Builder(activity)
                    .setView(TitleBackgroundView(activity))
                    .setCancelable(false)
                    .create()
                dialog.show()
                // These are set after show(). -2 is WRAP_CONTENT, so the window fits its view, and
                // zero elevation removes the window's shadow.
                dialog.window?.setLayout(-2, -2)
                dialog.window?.decorView?.elevation = 0f
            }
        }
    }

    /**
     * Any kind other than these three reaches the force-update branch.
     */
    companion object {
        const val KIND_DEEPLINK = 0
        const val KIND_REFRESH_PROGRESS = 1
        const val KIND_HIDE_REFRESH = 2
    }
}
