package com.cydetro.movie.room

import app.firebase.userCoinsRef
import androidx.lifecycle.ViewModel
import app.ui2.ClockSync
import com.google.firebase.Firebase
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.database
import daily.RewardCallback
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The coin wallet. Purchased coins (users/<uid>/coins/total) and earned bonus coins
 * (users/<uid>/coins/bonus) live in the realtime database; every reward, spend and unlock is a
 * TransactionRecord under users/<uid>/coins/transactions, written together with the total it
 * changes. The record is also stored in Room at once; RtdbWatcher mirrors the totals into
 * coinBalance/bonusBalance and DataStore and the remote records into Room.
 */
object CheckInRecordStore {
    var coinBalance = 0
    var bonusBalance = 0

    val maxCoins get() = coinBalance
    val bonusCoins get() = bonusBalance
    val userCoin get() = coinBalance
    val userBonus get() = bonusBalance
    /** The Me tab's coin block: bought coins first, then earned bonus coins (CoinBalanceLayout). */
    val dailyReward: Int get() = coinBalance
    val vipReward: Int get() = bonusBalance

    fun getCoins(): Int = coinBalance + bonusBalance

    /** Every record under users/<uid>/coins/transactions, again on each change. */
    val transactions: Flow<TransactionRecord> = callbackFlow {
        val ref = Firebase.database.userCoinsRef("/transactions")
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                for (child in snapshot.children) {
                    val record = try { child.getValue(TransactionRecord::class.java) } catch (e: Exception) { null } ?: continue
                    record.episodeId = record.episodeIdCompat()
                    trySend(record)
                }
            }
            override fun onCancelled(error: DatabaseError) { channel.close() }
        }
        ref.addValueEventListener(listener)
        awaitClose { ref.removeEventListener(listener) }
    }

    /**
     * Writes the record and moves the total its type belongs to by its coin, negative for a spend;
     * [onSaved] runs once the write succeeded. Nothing is written without a signed-in user.
     */
    fun insert(record: TransactionRecord, onSaved: () -> Any?) {
        val coins = coinsRef() ?: return
        if (record.id.isEmpty()) record.id = coins.child("transactions").push().key ?: return
        record.time = ClockSync.currentServerTime()
        val delta = record.coin
        val isCoin = record.type == TransactionRecord.TYPE_TOPUP || record.type == TransactionRecord.TYPE_CONSUME_COIN
        if (isCoin) coinBalance += delta else bonusBalance += delta
        record.balance = getCoins()
        ShortPlayDatabase.instance.transactionRecordDao().insertAll(listOf(record))
        coins.updateChildren(
            mapOf(
                "transactions/${record.id}" to record.toMap(),
                (if (isCoin) "total" else "bonus") to ServerValue.increment(delta.toLong()),
            )
        ).addOnSuccessListener { onSaved() }
    }

    fun addRecord(record: TransactionRecord, onSaved: () -> Any?) = insert(record, onSaved)

    /** Like insert; the callback gets the coins the record added. */
    fun save(record: TransactionRecord, callback: RewardCallback) = insert(record) { callback.onResult(record.coin) }

    /**
     * Pays the episode's price, bonus coins first since they expire, and only when the balance
     * covers it; [onUnlocked] runs after the payment is written.
     */
    fun unlock(viewModel: ViewModel, episode: EpisodeRecord, onUnlocked: () -> Any?) {
        val price = episode.coin
        if (price > getCoins()) return
        val fromBonus = minOf(price, bonusBalance)
        val payments = listOf(fromBonus to TransactionRecord.TYPE_CONSUME_BONUS, price - fromBonus to TransactionRecord.TYPE_CONSUME_COIN)
            .filter { it.first > 0 }
        if (payments.isEmpty()) {
            onUnlocked()
            return
        }
        var left = payments.size
        for ((coin, type) in payments) {
            insert(TransactionRecord.create(-coin, type, "", episode.id)) { if (--left == 0) onUnlocked() }
        }
    }

    /** Stores records read from users/<uid>/coins/transactions and unlocks the episodes they paid for. */
    suspend fun saveTransactions(records: List<TransactionRecord>, episodeIds: List<String>) {
        ShortPlayDatabase.instance.transactionRecordDao().insertAll(records)
        ShortPlayDatabase.instance.episodeRecordDao().unlockRecords(episodeIds)
    }

    private fun coinsRef() = if (com.google.firebase.auth.FirebaseAuth.getInstance().uid == null) null else Firebase.database.userCoinsRef("")
}
