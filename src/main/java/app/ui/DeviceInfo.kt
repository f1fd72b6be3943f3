package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.cydetro.common.ContextProvider

/** This device's id, model and IMEI for requests and records. */
object DeviceInfo {
    /** The log-stats id: android id and serial, encoded once per process. */
    val lazyDeviceId: Lazy<String> = lazy {
        ContextProvider.appContext?.let { com.youdao.logstats.util.DeviceInfo.getDeviceId(it) } ?: ""
    }

    fun getModel(): String = Build.MODEL

    /** Empty where the system keeps the IMEI from apps, as on Android 10 and later. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(): String {
        val telephony = ContextProvider.appContext?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return try {
            telephony?.imei ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }
}
