package app.discover

import analytics2.AnalyticsLogger
import app.share.setValueIfChanged

/** Every new drama of a home fetch is stored: loading ends and the fetch time is logged. */
class NewDramasFetchedCallback(val startTime: Long) : () -> Unit {
    override fun invoke() {
        DiscoverManager.isLoading.setValueIfChanged(false)
        AnalyticsLogger.logEvent("home_fetch_done", value = (System.currentTimeMillis() - startTime).toString())
    }
}

/** A drama named by the home summary is missing from app/v2/dramas: logged, loading ends. */
class DramaMissingAction(val kind: Int) : () -> Unit {
    override fun invoke() {
        DiscoverManager.isLoading.setValueIfChanged(false)
        AnalyticsLogger.logEvent("home_drama_missing", value = kind)
    }
}
