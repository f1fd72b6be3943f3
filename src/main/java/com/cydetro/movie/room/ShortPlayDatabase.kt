package com.cydetro.movie.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.episode.Drama
import app.episode.DramaDao
import app.episode.EpisodeRecordRepository
import app.episode.Migration1To2
import app.episode.Migration2To3
import app.episode.Migration3To4
import app.episode.Migration4To5
import com.cydetro.movie.ShortPlayApplication

/**
 * The app's local store: the drama catalogue with the user's star and play state, the episode
 * records and the coin ledger. Room finds ShortPlayDatabase_Impl by name.
 */
@Database(entities = [Drama::class, EpisodeRecord::class, TransactionRecord::class], version = 5, exportSchema = false)
abstract class ShortPlayDatabase : RoomDatabase() {
    abstract fun dramaDao(): DramaDao

    abstract fun episodeRecordDao(): EpisodeRecordRepository

    abstract fun transactionRecordDao(): TransactionRecordDao

    // Other names the screens use for the same DAOs.
    fun episodeRecordRepository(): EpisodeRecordRepository = episodeRecordDao()

    fun repository(): EpisodeRecordRepository = episodeRecordDao()

    fun episodeDao(): EpisodeRecordRepository = episodeRecordDao()

    fun recordDao(): EpisodeRecordRepository = episodeRecordDao()

    fun transactionDao(): TransactionRecordDao = transactionRecordDao()

    companion object {
        val instance: ShortPlayDatabase by lazy {
            Room.databaseBuilder(ShortPlayApplication.instance, ShortPlayDatabase::class.java, "short_play.db")
                .addMigrations(Migration1To2(), Migration2To3(), Migration3To4(), Migration4To5())
                // Some DAO calls are not suspend and are made on the main thread (deep links, the
                // login reward check).
                .allowMainThreadQueries()
                .build()
        }

        val database: ShortPlayDatabase
            get() = instance

        fun get(): ShortPlayDatabase = instance
    }
}
