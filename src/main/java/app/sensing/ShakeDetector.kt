/*
 * Converts each three-axis sensor reading from m/s² into units of gravity, takes the magnitude of
 * that vector and calls the shake listener's runAppEventsSetup whenever it exceeds the threshold.
 * Both callbacks return early while CrashReporter reports this object as crashing, and any
 * throwable raised while handling a reading goes to CrashReporter.
 */
package app.sensing

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.dispatch.MultiTypeCallback
import crash.CrashReporter
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {

    @JvmField
    var shakeListener: MultiTypeCallback? = null

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashReporter.isCrashing(this)) return
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (CrashReporter.isCrashing(this)) return
        try {
            // With no listener assigned, readings are dropped before any arithmetic.
            val listener = shakeListener ?: return
            // Acceleration on each axis in units of g
            val x = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
            val y = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
            val z = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()
            // Example: readings (9.8, 19.6, 9.8) become about (1, 2, 1) g, giving sqrt(6) ≈ 2.45,
            // which triggers the listener.
            val gForce = sqrt(x * x + y * y + z * z)
            if (gForce > SHAKING_THRESHOLD) {
                listener.runAppEventsSetup()
            }
        } catch (e: Throwable) {
            CrashReporter.handleThrowable(this, e)
        }
    }

    companion object {
        /**
         * Measured in g, so a device at rest (about 1 g) stays below it.
         */
        private const val SHAKING_THRESHOLD = 2.3
    }
}
