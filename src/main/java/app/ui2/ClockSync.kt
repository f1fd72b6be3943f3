/*
 * Gives server time as boot-elapsed time plus an offset, or as local wall time while no offset is
 * set.
 */
package app.ui2

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import kotlin.math.abs

object ClockSync {
    // 0 表示尚未与服务器对时，此时直接使用本地时间
    var serverOffset: Long = 0
    var clockDrift: Long = 0
    val syncedFlag = MutableLiveData<Boolean>(false)
    fun isTimeSynced(): Boolean {
        // Drift is subtracted first: 70000 ms ahead with drift 20000 leaves 50000, under the 60000
        // limit.
        return syncedFlag.value == true && abs(currentServerTime() - System.currentTimeMillis() - clockDrift) < 60000
    }
    fun currentServerTime(): Long {
        return if (serverOffset == 0L) System.currentTimeMillis() else SystemClock.elapsedRealtime() + serverOffset
    }
}
