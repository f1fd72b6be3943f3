/*
 * Moves the schema from version 2 to 3. It creates transaction_record, then rebuilds
 * episode_record by copying into a new table.
 */
package app.episode

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class Migration2To3 : Migration(2, 3) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `transaction_record` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `coin` INTEGER NOT NULL, `sku` TEXT, `orderId` TEXT, `token` TEXT, `episodeId` TEXT, `uid` TEXT, `deviceId` TEXT NOT NULL, `time` INTEGER NOT NULL, `balance` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_episode_record` (`id` TEXT NOT NULL, `drama_id` TEXT NOT NULL, `serial_no` INTEGER NOT NULL, `drama_name` TEXT NOT NULL, `drama_cover` TEXT NOT NULL, `serial_total` INTEGER NOT NULL, `cover_url` TEXT NOT NULL, `video_url` TEXT NOT NULL, `vid` TEXT NOT NULL, `duration` INTEGER NOT NULL, `coin` INTEGER NOT NULL, `played` INTEGER NOT NULL, `unlock` INTEGER NOT NULL, `play_ts` INTEGER NOT NULL, `like_count` INTEGER NOT NULL, `like` INTEGER NOT NULL, `token` TEXT NOT NULL, `expire` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The INSERT maps columns by position, so both column lists must stay in the same order.
        // The copy must finish before the DROP below, or the rows are lost.
        connection.execSQL("INSERT INTO `_new_episode_record` (`id`,`drama_id`,`serial_no`,`drama_name`,`drama_cover`,`serial_total`,`cover_url`,`video_url`,`vid`,`duration`,`coin`,`played`,`unlock`,`play_ts`,`like_count`,`like`,`token`,`expire`) SELECT `id`,`drama_id`,`serial_no`,`drama_name`,`drama_cover`,`serial_total`,`cover_url`,`video_url`,`vid`,`duration`,`coin`,`played`,`unlock`,`play_ts`,`like_count`,`like`,`token`,`expire` FROM `episode_record`")
        connection.execSQL("DROP TABLE `episode_record`")
        // After the rename, the rebuilt table takes the old name, so queries against
        // episode_record keep working with the new column definitions.
        connection.execSQL("ALTER TABLE `_new_episode_record` RENAME TO `episode_record`")
    }
}
