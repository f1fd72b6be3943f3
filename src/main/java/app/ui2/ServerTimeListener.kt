/*
 * Completes a server-time sync from one database read. If ClockSync.serverOffset is already
 * nonzero, it only runs onSynced. Otherwise it stores the read value, or 0 when the value is
 * absent, as clockDrift, derives serverOffset, runs onSynced and then sets syncedFlag.
 */
package app.ui2

import android.os.SystemClock
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class ServerTimeListener(private val onSynced: (() -> Unit)?) : ValueEventListener {
   override fun onCancelled(error: DatabaseError) {
      // Errors are ignored.
   }

   override fun onDataChange(snapshot: DataSnapshot) {
      if (ClockSync.serverOffset != 0L) {
         onSynced?.invoke()
         return
      }

      val serverOffset = snapshot.getValue(Double::class.java) ?: 0.0
      ClockSync.clockDrift = serverOffset.toLong()
      // Adding elapsedRealtime to this offset later gives wall-clock time plus drift as of this
      // sync.
      ClockSync.serverOffset =
         System.currentTimeMillis() + ClockSync.clockDrift - SystemClock.elapsedRealtime()
      onSynced?.invoke()
      ClockSync.syncedFlag.value = true
   }
}
