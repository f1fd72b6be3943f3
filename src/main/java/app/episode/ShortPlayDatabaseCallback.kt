/*
 * Tells Room how to create, drop, open and validate the schema of three tables: drama_record,
 * episode_record and transaction_record. Room calls createAllTables for a new database, onOpen
 * after each open to start the owning database's invalidation tracker, and onValidateSchema to
 * compare each table's expected shape with what TableInfo.read finds on disk. The column
 * definitions in createAllTables and in onValidateSchema describe the same tables and must change
 * together, along with the version and hashes passed to RoomOpenDelegate. Otherwise validation
 * fails when the database opens.
 */
package app.episode

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.cydetro.movie.room.ShortPlayDatabase_Impl
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo.Index
import androidx.room.util.dropFtsSyncTriggers

/**
 * Version 5 and the identity hashes are what Room checks on open; the first hash must equal the
 * one createAllTables writes into room_master_table.
 */
class ShortPlayDatabaseCallback(
  val db: ShortPlayDatabase_Impl,
) : RoomOpenDelegate(5, "fbaab76b8065434fc19ce1282a895395", "cb2c5ec9cac5a7a272d13bddc804fb97") {
  override fun createAllTables(connection: SQLiteConnection) {
    // CREATE TABLE IF NOT EXISTS does nothing for a table that already exists, so it cannot change
    // that table's columns; each NOT NULL here must agree with the notNull flag given in
    // onValidateSchema.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `drama_record` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `cover_url` TEXT NOT NULL, `banner_url` TEXT NOT NULL, `free_episodes` INTEGER NOT NULL, `now_episodes` INTEGER NOT NULL, `total_episodes` INTEGER NOT NULL, `star_count` INTEGER NOT NULL, `played` INTEGER NOT NULL, `play_ts` INTEGER NOT NULL, `star` INTEGER NOT NULL, `star_ts` INTEGER NOT NULL, `auto_unlock` INTEGER NOT NULL, `unlock_ts` INTEGER NOT NULL, `version` INTEGER, `info` TEXT, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `episode_record` (`id` TEXT NOT NULL, `drama_id` TEXT NOT NULL, `serial_no` INTEGER NOT NULL, `drama_name` TEXT NOT NULL, `drama_cover` TEXT NOT NULL, `serial_total` INTEGER NOT NULL, `cover_url` TEXT NOT NULL, `video_url` TEXT NOT NULL, `vid` TEXT NOT NULL, `uri` TEXT, `duration` INTEGER NOT NULL, `coin` INTEGER NOT NULL, `played` INTEGER NOT NULL, `unlock` INTEGER NOT NULL, `play_ts` INTEGER NOT NULL, `like_count` INTEGER NOT NULL, `like` INTEGER NOT NULL, `token` TEXT NOT NULL, `expire` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `transaction_record` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `coin` INTEGER NOT NULL, `sku` TEXT, `orderId` TEXT, `token` TEXT, `episodeId` TEXT, `uid` TEXT, `deviceId` TEXT NOT NULL, `time` INTEGER NOT NULL, `balance` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    // room_master_table stores the identity hash that Room reads on later opens to tell whether
    // the schema on disk matches this one.
    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    // INSERT OR REPLACE keeps a single row at id 42, overwriting any earlier hash instead of
    // adding a second row.
    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fbaab76b8065434fc19ce1282a895395')")
  }

  /**
   * room_master_table is left in place; its single row is overwritten by the INSERT OR REPLACE in
   * createAllTables.
   */
  override fun dropAllTables(connection: SQLiteConnection) {
    connection.execSQL("DROP TABLE IF EXISTS `drama_record`")
    connection.execSQL("DROP TABLE IF EXISTS `episode_record`")
    connection.execSQL("DROP TABLE IF EXISTS `transaction_record`")
  }

  override fun onCreate(connection: SQLiteConnection) {
  }

  override fun onOpen(connection: SQLiteConnection) {
    // Runs on every open, so the owning database starts tracking writes to these tables before
    // queries observe them.
    db.initInvalidationTracker(connection)
  }

  override fun onPreMigrate(connection: SQLiteConnection) {
  }

  override fun onPostMigrate(connection: SQLiteConnection) {
    // None of the three tables is a virtual FTS table, so this step can only clear leftover
    // full-text sync triggers after a migration.
    dropFtsSyncTriggers(connection)
  }

  /**
   * Checks the tables in a fixed order and returns at the first mismatch, so a failure report
   * names one table even if several differ. The expected foreign key and index sets are empty, so
   * an extra index or foreign key found on disk also breaks equality.
   */
  override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
    val _columnsDrama: MutableMap<String, Column> = mutableMapOf()
    // Column arguments are name, type, notNull, primary-key position and default value; id has
    // position 1 and every other column 0, matching PRIMARY KEY(`id`), and a null default means no
    // DEFAULT clause.
    _columnsDrama.put("id", Column("id", "TEXT", true, 1, null, 1))
    _columnsDrama.put("name", Column("name", "TEXT", true, 0, null, 1))
    _columnsDrama.put("description", Column("description", "TEXT", true, 0, null, 1))
    _columnsDrama.put("cover_url", Column("cover_url", "TEXT", true, 0, null, 1))
    _columnsDrama.put("banner_url", Column("banner_url", "TEXT", true, 0, null, 1))
    _columnsDrama.put("free_episodes", Column("free_episodes", "INTEGER", true, 0, null, 1))
    _columnsDrama.put("now_episodes", Column("now_episodes", "INTEGER", true, 0, null, 1))
    _columnsDrama.put("total_episodes", Column("total_episodes", "INTEGER", true, 0, null, 1))
    _columnsDrama.put("star_count", Column("star_count", "INTEGER", true, 0, null, 1))
    _columnsDrama.put("played", Column("played", "INTEGER", true, 0, null, 1))
    _columnsDrama.put("play_ts", Column("play_ts", "INTEGER", true, 0, null, 1))
    _columnsDrama.put("star", Column("star", "INTEGER", true, 0, null, 1))
    _columnsDrama.put("star_ts", Column("star_ts", "INTEGER", true, 0, null, 1))
    _columnsDrama.put("auto_unlock", Column("auto_unlock", "INTEGER", true, 0, null, 1))
    _columnsDrama.put("unlock_ts", Column("unlock_ts", "INTEGER", true, 0, null, 1))
    // version and info are the two nullable columns that DramaRecordQuery checks with isNull
    // before reading.
    _columnsDrama.put("version", Column("version", "INTEGER", false, 0, null, 1))
    _columnsDrama.put("info", Column("info", "TEXT", false, 0, null, 1))
    val _foreignKeysDrama: MutableSet<ForeignKey> = mutableSetOf()
    val _indicesDrama: MutableSet<Index> = mutableSetOf()
    val _infoDrama: TableInfo = TableInfo("drama_record", _columnsDrama, _foreignKeysDrama, _indicesDrama)
    // Reads the columns, foreign keys and indices of the table as it actually exists on this
    // connection.
    val _existingDrama: TableInfo = TableInfo.read(connection, "drama_record")
    if (!_infoDrama.equals(_existingDrama)) {
      // The message holds both the expected and the found description, so the difference can be
      // read from the error Room reports.
      return ValidationResult(false, "drama_record(com.cydetro.movie.room.DramaRecord).\n"
              + " Expected:\n" + _infoDrama + "\n"
              + " Found:\n" + _existingDrama)
    }
    // episode_record stores drama_id with no foreign key to drama_record, so the database does not
    // require an episode's drama to exist.
    val _columnsEpisode: MutableMap<String, Column> = mutableMapOf()
    _columnsEpisode.put("id", Column("id", "TEXT", true, 1, null, 1))
    _columnsEpisode.put("drama_id", Column("drama_id", "TEXT", true, 0, null, 1))
    _columnsEpisode.put("serial_no", Column("serial_no", "INTEGER", true, 0, null, 1))
    _columnsEpisode.put("drama_name", Column("drama_name", "TEXT", true, 0, null, 1))
    _columnsEpisode.put("drama_cover", Column("drama_cover", "TEXT", true, 0, null, 1))
    _columnsEpisode.put("serial_total", Column("serial_total", "INTEGER", true, 0, null, 1))
    _columnsEpisode.put("cover_url", Column("cover_url", "TEXT", true, 0, null, 1))
    _columnsEpisode.put("video_url", Column("video_url", "TEXT", true, 0, null, 1))
    _columnsEpisode.put("vid", Column("vid", "TEXT", true, 0, null, 1))
    // uri is the only nullable column in episode_record.
    _columnsEpisode.put("uri", Column("uri", "TEXT", false, 0, null, 1))
    _columnsEpisode.put("duration", Column("duration", "INTEGER", true, 0, null, 1))
    _columnsEpisode.put("coin", Column("coin", "INTEGER", true, 0, null, 1))
    _columnsEpisode.put("played", Column("played", "INTEGER", true, 0, null, 1))
    _columnsEpisode.put("unlock", Column("unlock", "INTEGER", true, 0, null, 1))
    _columnsEpisode.put("play_ts", Column("play_ts", "INTEGER", true, 0, null, 1))
    _columnsEpisode.put("like_count", Column("like_count", "INTEGER", true, 0, null, 1))
    _columnsEpisode.put("like", Column("like", "INTEGER", true, 0, null, 1))
    _columnsEpisode.put("token", Column("token", "TEXT", true, 0, null, 1))
    _columnsEpisode.put("expire", Column("expire", "INTEGER", true, 0, null, 1))
    val _foreignKeysEpisode: MutableSet<ForeignKey> = mutableSetOf()
    val _indicesEpisode: MutableSet<Index> = mutableSetOf()
    val _infoEpisode: TableInfo = TableInfo("episode_record", _columnsEpisode, _foreignKeysEpisode, _indicesEpisode)
    val _existingEpisode: TableInfo = TableInfo.read(connection, "episode_record")
    if (!_infoEpisode.equals(_existingEpisode)) {
      return ValidationResult(false, "episode_record(com.cydetro.movie.room.EpisodeRecord).\n"
              + " Expected:\n" + _infoEpisode + "\n"
              + " Found:\n" + _existingEpisode)
    }
    val _columnsTransaction: MutableMap<String, Column> = mutableMapOf()
    _columnsTransaction.put("id", Column("id", "TEXT", true, 1, null, 1))
    _columnsTransaction.put("type", Column("type", "INTEGER", true, 0, null, 1))
    _columnsTransaction.put("coin", Column("coin", "INTEGER", true, 0, null, 1))
    // In transaction_record, sku through uid may be null, while deviceId, time and balance are
    // required.
    _columnsTransaction.put("sku", Column("sku", "TEXT", false, 0, null, 1))
    _columnsTransaction.put("orderId", Column("orderId", "TEXT", false, 0, null, 1))
    _columnsTransaction.put("token", Column("token", "TEXT", false, 0, null, 1))
    _columnsTransaction.put("episodeId", Column("episodeId", "TEXT", false, 0, null, 1))
    _columnsTransaction.put("uid", Column("uid", "TEXT", false, 0, null, 1))
    _columnsTransaction.put("deviceId", Column("deviceId", "TEXT", true, 0, null, 1))
    _columnsTransaction.put("time", Column("time", "INTEGER", true, 0, null, 1))
    _columnsTransaction.put("balance", Column("balance", "INTEGER", true, 0, null, 1))
    val _foreignKeysTransaction: MutableSet<ForeignKey> = mutableSetOf()
    val _indicesTransaction: MutableSet<Index> = mutableSetOf()
    val _infoTransaction: TableInfo = TableInfo("transaction_record", _columnsTransaction, _foreignKeysTransaction, _indicesTransaction)
    val _existingTransaction: TableInfo = TableInfo.read(connection, "transaction_record")
    if (!_infoTransaction.equals(_existingTransaction)) {
      return ValidationResult(false, "transaction_record(com.cydetro.movie.room.Transaction).\n"
              + " Expected:\n" + _infoTransaction + "\n"
              + " Found:\n" + _existingTransaction)
    }
    // Reached only when all three tables match exactly; the null message means there is nothing to
    // report.
    return ValidationResult(true, null)
  }
}
