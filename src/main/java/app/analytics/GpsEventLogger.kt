package app.analytics

import android.content.Context
import android.os.Bundle

import com.facebook.appevents.p_2

import randomness.RandomSource

class GpsEventLogger(context: Context) {
    val logger = p_2(context)

    fun logGpsEvent(bundle: Bundle?, eventName: String) {
        // Logs only when this process was sampled and the event name starts with "gps"; all other
        // calls do nothing.
        if (isSampled && eventName.startsWith("gps")) {
            logger.a(bundle, eventName)
        }
    }

    companion object {
        // Decided once per process: only a small random share of sessions logs these events
        val isSampled = RandomSource.shared.defaultSource.generator().nextDouble() <= 1.0E-4
    }
}
