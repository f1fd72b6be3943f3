package com.cydetro.movie.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.episode.DramaDao
import app.episode.EpisodeRecordRepository
import app.episode.ShortPlayDatabaseCallback

/** The RoomDatabase implementation (Room's generated-code shape, written by hand). */
class ShortPlayDatabase_Impl : ShortPlayDatabase() {
    private val dramaDao = lazy { DramaRecordDao_Impl(this) }
    private val episodeRecordDao = lazy { EpisodeRecordDao_Impl(this) }
    private val transactionRecordDao = lazy { TransactionRecordDao_Impl(this) }

    override fun createOpenDelegate(): RoomOpenDelegate = ShortPlayDatabaseCallback(this)

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "drama_record", "episode_record", "transaction_record")

    override fun clearAllTables() {
        performClear(false, "drama_record", "episode_record", "transaction_record")
    }

    /** For the open delegate, which is not nested in this class. */
    fun initInvalidationTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

    override fun dramaDao(): DramaDao = dramaDao.value

    override fun episodeRecordDao(): EpisodeRecordRepository = episodeRecordDao.value

    override fun transactionRecordDao(): TransactionRecordDao = transactionRecordDao.value
}

/** Runs one statement written here (not given as a piece of generated code), binding args in order. */
internal fun SQLiteConnection.execute(sql: String, vararg args: Any?) {
    val statement = prepare(sql)
    try {
        args.forEachIndexed { i, arg -> statement.bindAny(i + 1, arg) }
        statement.step()
    } finally {
        statement.close()
    }
}

internal fun SQLiteStatement.bindAny(index: Int, value: Any?) {
    when (value) {
        null -> bindNull(index)
        is String -> bindText(index, value)
        is Boolean -> bindLong(index, if (value) 1L else 0L)
        is Number -> bindLong(index, value.toLong())
        else -> bindText(index, value.toString())
    }
}

/** "?,?,?" for an IN list of n values. */
internal fun placeholders(n: Int): String = List(n) { "?" }.joinToString(",")
