package app.ui2

import android.os.SystemClock

class ServerTimeListener(private val onSynced: (() -> Unit)?) : tf.y_2 {
   override fun a(error: tf.d_2) {
      // Errors are ignored.
   }

   override fun b(snapshot: tf.c_2) {
      // When an offset is already stored, later snapshots only notify and do not resync.
      if (ClockSync.serverOffset != 0L) {
         onSynced?.invoke()
         return
      }

      val value = snapshot.a.n.value
      // A missing or unreadable value counts as 0.
      val serverOffset = cg.a_2.b(Double::class.java, value) as Double? ?: 0.0
      ClockSync.clockDrift = serverOffset.toLong()
      // Later time is elapsedRealtime plus this offset, which ignores device clock changes; e.g.
      // 1,000,000 + 500 - 200,000 gives 800,500.
      ClockSync.serverOffset =
         System.currentTimeMillis() + ClockSync.clockDrift - SystemClock.elapsedRealtime()
      onSynced?.invoke()
      // The callback runs before this flag is set.
      ClockSync.syncedFlag.i(true)
   }
}
