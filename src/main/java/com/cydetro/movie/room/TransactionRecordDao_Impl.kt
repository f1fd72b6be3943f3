/*
 * Implements the transaction_record DAO that CheckInRecordStore writes its coin records through.
 * Writes bind the 11 columns via bindAny; getAll, count, insertAll and clear use performBlocking
 * on the caller's thread, while loadSince and insert suspend. observeAll re-reads the table
 * whenever it changes.
 */
package com.cydetro.movie.room

import androidx.room.EntityInsertAdapter
import androidx.room.coroutines.createFlow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.episode.TransactionRecordQuery
import app.foryou.ActionHandler2
import app.ui.viewconfig.ScreenViewBuilder
import kotlinx.coroutines.flow.Flow

/** The transaction_record DAO, built on the query pieces in app.episode and ScreenViewBuilder. */
class TransactionRecordDao_Impl(private val db: ShortPlayDatabase_Impl) : TransactionRecordDao {
    /**
     * INSERT OR REPLACE overwrites a conflicting row instead of failing, so storing a record again
     * replaces it rather than aborting.
     */
    val insertAdapter = object : EntityInsertAdapter<TransactionRecord>() {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `transaction_record` (`id`,`type`,`coin`,`sku`,`orderId`,`token`,`episodeId`,`uid`,`deviceId`,`time`,`balance`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: TransactionRecord) {
            // Values go in the column order above at index i+1: id at 1, balance at 11.
            listOf(entity.id, entity.type, entity.coin, entity.sku, entity.orderId, entity.token, entity.episodeId,
                entity.uid, entity.deviceId, entity.time, entity.balance)
                .forEachIndexed { i, value -> statement.bindAny(i + 1, value) }
        }
    }

    override suspend fun loadSince(since: Long): List<TransactionRecord> =
        performSuspending(db, true, false) { TransactionRecordQuery(since, 0)(it) as List<TransactionRecord> }

    override fun getAll(): List<TransactionRecord> =
        performBlocking(db, true, false) { ScreenViewBuilder(15)(it) as List<TransactionRecord> }

    override fun observeAll(): Flow<List<TransactionRecord>> =
        createFlow(db, false, arrayOf("transaction_record")) { ScreenViewBuilder(15)(it) as List<TransactionRecord> }

    /**
     * COUNT(*) returns one row even with no match, so a sku never recorded yields 0; the else
     * branch covers only step() returning false.
     */
    override fun count(sku: String): Int = performBlocking(db, true, false) {
        val statement = it.prepare("SELECT COUNT(*) FROM transaction_record WHERE sku = ?")
        try {
            statement.bindText(1, sku)
            if (statement.step()) statement.getLong(0).toInt() else 0
        } finally {
            statement.close()
        }
    }

    /**
     * Blocking, as CheckInRecordStore.insert calls it from code that does not suspend.
     */
    override fun insertAll(items: List<TransactionRecord>) {
        performBlocking(db, false, true, ActionHandler2(17, this, items))
    }

    override suspend fun insert(record: TransactionRecord) {
        performSuspending(db, false, true, ActionHandler2(16, this, record))
    }

    override fun clear() {
        performBlocking(db, false, true, ScreenViewBuilder(18))
    }
}
