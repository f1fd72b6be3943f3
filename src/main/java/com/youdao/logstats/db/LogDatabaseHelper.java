/*
 * Owns the SQLite database used for log storage as a single, lazily created instance shared across
 * the process. The database name comes from the LogStats config, and the schema version is 2.
 * Creating the database makes the log, failedLog and pageLog tables, and any version upgrade drops
 * all three and creates them again, which discards every stored row.
 */
package com.youdao.logstats.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youdao.logstats.manager.LogStats;

public class LogDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set once, under the class lock in getInstance; the first caller's context and the config's
     * dbName at that moment fix the database for the rest of the process.
     */
    public static LogDatabaseHelper helper = null;

    private LogDatabaseHelper(Context context) {
        super(context, LogStats.getConfig().options.dbName, null, 2);
    }

    public static synchronized LogDatabaseHelper getInstance(Context context) {
        if (helper == null) {
            // Keeping the application context means the singleton does not hold on to the caller's
            // Activity or Service.
            helper = new LogDatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE log(_id INTEGER PRIMARY KEY AUTOINCREMENT, logContent TEXT, logServer TEXT )");
        sQLiteDatabase.execSQL("CREATE TABLE failedLog(_id INTEGER PRIMARY KEY AUTOINCREMENT, logContent TEXT, logCount INTEGER, logServer TEXT, logRetryTimes INTEGER, logRetryDate TEXT, extras TEXT )");
        sQLiteDatabase.execSQL("CREATE TABLE pageLog(_id INTEGER PRIMARY KEY AUTOINCREMENT, pageName TEXT, startTime TEXT, endTime TEXT, logServer TEXT, params TEXT )");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // An upgrade also deletes failed logs that were still waiting for retry.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS log");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS failedLog");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS pageLog");
        onCreate(sQLiteDatabase);
    }
}
