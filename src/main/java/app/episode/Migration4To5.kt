/*
 * Adds nullable columns for schema version 5: info to drama_record, which updateInfo fills with
 * MapJson output, and uri to episode_record. Existing rows start as null.
 */
package app.episode

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class Migration4To5 : Migration(4, 5) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `drama_record` ADD COLUMN `info` TEXT DEFAULT NULL")
        connection.execSQL("ALTER TABLE `episode_record` ADD COLUMN `uri` TEXT DEFAULT NULL")
    }
}
