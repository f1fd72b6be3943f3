/*
 * Mirrors the signed-in user's coin total and bonus from the realtime database into
 * CheckInRecordStore and a preferences DataStore, and writes emitted transaction records into the
 * local database. start() launches three jobs on the process lifecycle scope. Two of them wrap
 * value listeners in callbackFlow, drop repeated values and pass each value to a collector. The
 * third drains CheckInRecordStore.transactions. flowWithLifecycle stops the upstream when the
 * process leaves STARTED and re-collects it, registering fresh listeners, when it returns.
 */
package app.firebase

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.database
import com.cydetro.movie.ShortPlayApplication
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.room.TransactionRecord
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import app.datastore.bonusKey
import app.datastore.coinKey
import app.datastore.getDataStore2

object RtdbWatcher {
    @JvmField
    val jobs = ArrayList<Job>()
    
    @JvmStatic
    fun start() {
        // Nothing starts until a user id exists, so start() must be called again after sign-in.
        if (FirebaseAuth.getInstance().uid == null) return
        // Cancelling and clearing first makes a repeated call replace the three collectors rather
        // than add duplicates.
        jobs.forEach { it.cancel() }
        jobs.clear()
        val context: LifecycleOwner = ProcessLifecycleOwner.get()
        val app: ShortPlayApplication = ShortPlayApplication.instance
        jobs.add(context.lifecycleScope.launch {
            // distinctUntilChanged skips a repeat, such as the same 120 re-sent after a listener
            // is re-registered on resume, so the DataStore is not rewritten.
            CoinDataFlow.flow(Firebase.database.userCoinsRef("/total")).flowWithLifecycle(context.lifecycle).distinctUntilChanged().collect(CoinCollector(app))
        })
        jobs.add(context.lifecycleScope.launch {
            BonusDataFlow.flow(Firebase.database.userCoinsRef("/bonus")).flowWithLifecycle(context.lifecycle).distinctUntilChanged().collect(BonusCollector(app))
        })
        // Runs on IO because each emitted record leads to local database writes.
        jobs.add(context.lifecycleScope.launch(Dispatchers.IO) {
            CheckInRecordStore.transactions.flowWithLifecycle(context.lifecycle).collect(TransactionCollector)
        })
    }

    private class CoinCollector(private val application: ShortPlayApplication) : FlowCollector<Long?> {
        override suspend fun emit(it: Long?) {
            // toInt keeps only the low 32 bits: 4294967396 becomes 100. Null gives an in-memory 0
            // here, but below it removes the key instead.
            CheckInRecordStore.coinBalance = it?.toInt() ?: 0
            val i: Int? = it?.toInt()
            // A present value is stored under coinKey; an absent or unreadable one deletes the key
            // rather than storing 0.
            application.getDataStore2().edit { preferences ->
                if (i != null) {
                    preferences[coinKey] = i
                } else {
                    preferences.remove(coinKey)
                }
            }
        }
    }

    object CoinDataFlow {
        /**
         * Each collection registers its own listener. awaitClose keeps the producer open until
         * collection stops, then unregisters the listener.
         */
        fun flow(ref: DatabaseReference): Flow<Long?> = callbackFlow {
            val snapshotListener: FlowChannelListener = FlowChannelListener(this)
            ref.addValueEventListener(snapshotListener)
            awaitClose { ref.removeEventListener(snapshotListener) }
        }
        private class FlowChannelListener(private val channel: ProducerScope<Long?>) : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                // A listener error cancels the producer scope, which ends this flow.
                channel.cancel()
            }
            override fun onDataChange(snapshot: DataSnapshot) {
                var value: Long? = null
                try {
                    // Missing data yields null, and non-numeric data throws and is swallowed, so
                    // either way the collector clears the stored key.
                    value = snapshot.getValue(object : GenericTypeIndicator<Long>() {})
                } catch (e: Exception) { }
                // trySend cannot suspend inside the callback; if the channel buffer is full, this
                // value is dropped.
                channel.trySend(value)
            }
        }
    }

    /**
     * Same handling as CoinCollector, applied to bonusBalance and bonusKey.
     */
    private class BonusCollector(private val application: ShortPlayApplication) : FlowCollector<Long?> {
        override suspend fun emit(it: Long?) {
            CheckInRecordStore.bonusBalance = it?.toInt() ?: 0
            val amount: Int? = it?.toInt()
            application.getDataStore2().edit { preferences ->
                if (amount != null) {
                    preferences[bonusKey] = amount
                } else {
                    preferences.remove(bonusKey)
                }
            }
        }
    }

    /**
     * Same listener-to-flow bridge as CoinDataFlow, used for the /bonus reference.
     */
    object BonusDataFlow {
        fun flow(ref: DatabaseReference): Flow<Long?> = callbackFlow {
            val snapshotListener: FlowChannelListener = FlowChannelListener(this)
            ref.addValueEventListener(snapshotListener)
            awaitClose { ref.removeEventListener(snapshotListener) }
        }
        private class FlowChannelListener(private val channel: ProducerScope<Long?>) : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                channel.cancel()
            }
            override fun onDataChange(snapshot: DataSnapshot) {
                var value: Long? = null
                try {
                    value = snapshot.getValue(object : GenericTypeIndicator<Long>() {})
                } catch (e: Exception) { }
                channel.trySend(value)
            }
        }
    }

    private object TransactionCollector : FlowCollector<TransactionRecord> {
        override suspend fun emit(value: TransactionRecord) {
            processTransaction(value)
        }
        /**
         * The insert runs first, so if it throws, markConsumed is skipped and collection stops.
         */
        private suspend fun processTransaction(transactionRecord: TransactionRecord) {
            ShortPlayDatabase.instance.transactionDao().insert(transactionRecord)
            // Only consuming transactions change episode state; all others are only stored.
            if (transactionRecord.isConsume()) {
                ShortPlayDatabase.instance.episodeRecordDao().markConsumed(transactionRecord.episodeId)
            }
        }
    }
}
