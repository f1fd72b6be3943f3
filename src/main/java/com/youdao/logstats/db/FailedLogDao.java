/*
 * Stores log batches that failed to send in the failedLog SQLite table and later takes them back
 * out for retry. saveFailedLog turns a BatchData into one row and writes the server config and
 * params as JSON. takeFailedLogs runs inside one transaction: it selects up to five eligible rows,
 * rebuilds BatchData objects from them, and deletes those same rows, so each stored batch is
 * handed out once. Both methods use the shared LogDatabaseHelper singleton. Whether a row is
 * eligible depends on TimeUtil.currentDate and on the maxRetries value in the LogStats config.
 */
package com.youdao.logstats.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.youdao.logstats.manager.LogStats;
import com.youdao.logstats.util.JsonUtils;
import com.youdao.logstats.util.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

import model.BatchData;
import model.ServerConfig;

public class FailedLogDao {
    /**
     * Passed to LogDatabaseHelper.getInstance on each call; the helper keeps only the application
     * context taken from it.
     */
    public final Context context;

    public FailedLogDao(Context context) {
        this.context = context;
    }

    /**
     * Null input does nothing. Any exception from serialization or from the insert is printed and
     * not rethrown, so the caller gets no sign that the row was not stored.
     */
    public final void saveFailedLog(BatchData batchData) {
        if (batchData == null) return;
        try {
            ContentValues contentValue = new ContentValues();
            contentValue.put("logContent", batchData.logContent);
            contentValue.put("logServer", JsonUtils.toJson(ServerConfig.class, batchData.server));
            contentValue.put("logRetryTimes", Integer.valueOf(batchData.retryCount));
            contentValue.put("logRetryDate", batchData.lastTryTime);
            contentValue.put("logCount", Integer.valueOf(batchData.logSize));
            // The JSON written here is read back in takeFailedLogs as a Map<String, String>.
            contentValue.put("extras", new Gson().toJson(batchData.params, new ExtrasTypeToken(this).getType()));

            // The _id column is assigned by AUTOINCREMENT, and ids grow with insertion order.
            LogDatabaseHelper.getInstance(this.context).getWritableDatabase().insert("failedLog", null, contentValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads up to 5 failed logs that may still be retried and deletes them from the table.
    public final ArrayList takeFailedLogs() {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = null;
        try {
            // A writable database is needed because the rows that are read are deleted in the same
            // transaction.
            db = LogDatabaseHelper.getInstance(this.context).getWritableDatabase();
            db.beginTransaction();
            // A row qualifies if its retry date text sorts before today's date, or if it equals
            // today's date and its retry count is below maxRetries. For example, with maxRetries
            // 3, a row dated today with 2 retries is returned and one with 3 retries is not, while
            // a row from an earlier date is returned whatever its count.
            Cursor cursor = db.rawQuery(
                    String.format(Locale.US,
                            "select * from failedLog where _id > %d and (logRetryDate < '%s' or (logRetryDate = '%s' and logRetryTimes < %d )) limit %d ",
                            0, TimeUtil.currentDate(), TimeUtil.currentDate(), Integer.valueOf(LogStats.getConfig().options.maxRetries), 5),
                    null
            );

            // If nothing matches, the empty list is returned; the finally block then ends the
            // transaction without marking it successful, so nothing changes.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return list;
            }
            // Builds the id list used by the delete; the isLast check stops a trailing comma from
            // being added, so ids 4, 7 and 9 give "(4,7,9)".
            StringBuilder buffer = new StringBuilder("(");
            try {
                while (cursor.moveToNext()) {
                    buffer.append(cursor.getInt(cursor.getColumnIndex("_id")));
                    if (!cursor.isLast()) {
                        buffer.append(",");
                    }
                    BatchData batchData = new BatchData();
                    batchData.logContent = cursor.getString(cursor.getColumnIndex("logContent"));
                    batchData.lastTryTime = cursor.getString(cursor.getColumnIndex("logRetryDate"));
                    batchData.retryCount = cursor.getInt(cursor.getColumnIndex("logRetryTimes"));
                    String andUpdateServerConfig = cursor.getString(cursor.getColumnIndex("logServer"));
                    // If the server JSON fails to parse, server stays null and the batch is still
                    // returned.
                    batchData.server = null;
                    try {
                        batchData.server = new Gson().fromJson(andUpdateServerConfig, ServerConfig.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    batchData.logSize = cursor.getInt(cursor.getColumnIndex("logCount"));
                    // A parse failure here is not caught locally; the transaction rolls back and
                    // the list is emptied, so no batch read so far is returned.
                    batchData.params = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("extras")), new StringMapTypeToken(this).getType());
                    list.add(batchData);
                }
                buffer.append(")");
            } finally {
                cursor.close();
            }
            // Rows are deleted only after every one of them has been parsed, so if any earlier
            // step throws, all selected rows stay in the table.
            db.execSQL("delete from failedLog where _id in " + buffer);
            // The delete is committed only through this call; without it, endTransaction would
            // roll the delete back.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Clearing the list means the caller never gets batches whose rows were rolled back
            // into the table.
            list.clear();
            ex.printStackTrace();
        } finally {
            // db is still null if getWritableDatabase threw; endTransaction commits the work only
            // when setTransactionSuccessful has run.
            if (db != null && db.inTransaction()) db.endTransaction();
        }
        return list;
    }
}
