/*
 * Room queries over the transaction ledger that read records after a time, list all records newest
 * first as a list or a Flow, count by exact sku, insert with replacement on a matching id, and
 * clear the table.
 */
package com.cydetro.movie.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TransactionRecordDao {
    /**
     * Keeps only records strictly later than since, in no set order.
     */
    @Query("SELECT * FROM transaction_record WHERE time > :since")
    suspend fun loadSince(since: Long): List<TransactionRecord>

    @Query("SELECT * FROM transaction_record ORDER BY time DESC")
    fun getAll(): List<TransactionRecord>

    /**
     * By default counts login bonus records.
     */
    @Query("SELECT COUNT(*) FROM transaction_record WHERE sku = :sku")
    fun count(sku: String = TransactionRecord.SKU_LOGIN_BONUS): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<TransactionRecord>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: TransactionRecord)

    @Query("SELECT * FROM transaction_record ORDER BY time DESC")
    fun observeAll(): Flow<List<TransactionRecord>>

    @Query("DELETE FROM transaction_record")
    fun clear()
}
