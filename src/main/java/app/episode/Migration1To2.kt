/*
 * Moves the schema from version 1 to 2 by adding vid, token and expire to episode_record. The
 * columns are NOT NULL, so the defaults give existing rows an empty string or 0.
 */
package app.episode

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class Migration1To2 : Migration(1, 2) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `episode_record` ADD COLUMN `vid` TEXT NOT NULL DEFAULT ''")
        connection.execSQL("ALTER TABLE `episode_record` ADD COLUMN `token` TEXT NOT NULL DEFAULT ''")
        connection.execSQL("ALTER TABLE `episode_record` ADD COLUMN `expire` INTEGER NOT NULL DEFAULT 0")
    }
}
