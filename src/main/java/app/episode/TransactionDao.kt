/*
 * Declares reading, observing, inserting, counting and clearing transaction records; only insert
 * and loadSince suspend.
 */
package app.episode

import com.cydetro.movie.room.TransactionRecord

interface TransactionDao {
    fun getAll(): List<TransactionRecord>

    fun observeAll(): kotlinx.coroutines.flow.Flow<*>

    fun insertAll(list: List<TransactionRecord?>)

    suspend fun insert(record: TransactionRecord)

    suspend fun loadSince(since: Long): List<TransactionRecord>

    fun count(): Int

    fun clear()
}
