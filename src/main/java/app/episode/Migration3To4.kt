/*
 * Adds a nullable version column to drama_record; existing rows read null until a version is
 * written.
 */
package app.episode

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class Migration3To4 : Migration(3, 4) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `drama_record` ADD COLUMN `version` INTEGER DEFAULT NULL")
    }
}
