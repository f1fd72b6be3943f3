/*
 * Serves two unrelated jobs behind one function type chosen by kind: reading transaction rows from
 * SQLite into TransactionRecord objects, or storing a long in a preferences edit. The read binds
 * since to its only placeholder, looks up eleven column indexes by name, then maps each row,
 * keeping the five nullable text columns null instead of reading them as text. The statement is
 * closed in a finally block once the rows are read or a read fails.
 */
package app.episode

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cydetro.movie.room.TransactionRecord

/**
 * With kind 0, param must be a SQLiteConnection, and the result is the records at or after since,
 * oldest first. Any other kind stores since as the heartbeat store's global time in param, a
 * MutablePreferences, and returns null. A param
 * of the wrong type throws ClassCastException.
 */
internal class TransactionRecordQuery(
    private val since: Long,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(param: Any?): Any? {
        when (kind) {
            0 -> {
                val _sql: String = "select * from transaction_record where time >= ? order by time"
                // The cast comes before prepare, so a param of the wrong type throws before any
                // statement exists.
                val _stmt: SQLiteStatement = (param as SQLiteConnection).prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    // The comparison is >=, so with since 1000 a row whose time is exactly 1000 is
                    // included; a since later than every row gives an empty list.
                    _stmt.bindLong(_argIndex, since)
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                    val _columnIndexOfCoin: Int = getColumnIndexOrThrow(_stmt, "coin")
                    val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "sku")
                    val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
                    val _columnIndexOfToken: Int = getColumnIndexOrThrow(_stmt, "token")
                    val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
                    val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
                    val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
                    val _columnIndexOfTime: Int = getColumnIndexOrThrow(_stmt, "time")
                    val _columnIndexOfBalance: Int = getColumnIndexOrThrow(_stmt, "balance")
                    val _result: MutableList<TransactionRecord> = mutableListOf<TransactionRecord>()
                    while (_stmt.step()) {
                        val _item: TransactionRecord
                        _item = TransactionRecord()
                        _item.id = _stmt.getText(_columnIndexOfId)
                        // type, coin and balance are narrowed with toInt, which keeps the low 32
                        // bits of values outside Int range.
                        _item.type = _stmt.getLong(_columnIndexOfType).toInt()
                        _item.coin = _stmt.getLong(_columnIndexOfCoin).toInt()
                        // sku, orderId, token, episodeId and uid may be NULL and are checked
                        // first, while id and deviceId are read as text directly.
                        val _tmp: kotlin.String?
                        if (_stmt.isNull(_columnIndexOfSku)) {
                            _tmp = null
                        } else {
                            _tmp = _stmt.getText(_columnIndexOfSku)
                        }
                        _item.sku = _tmp
                        val _tmp_1: kotlin.String?
                        if (_stmt.isNull(_columnIndexOfOrderId)) {
                            _tmp_1 = null
                        } else {
                            _tmp_1 = _stmt.getText(_columnIndexOfOrderId)
                        }
                        _item.orderId = _tmp_1
                        val _tmp_2: kotlin.String?
                        if (_stmt.isNull(_columnIndexOfToken)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _stmt.getText(_columnIndexOfToken)
                        }
                        _item.token = _tmp_2
                        val _tmp_3: kotlin.String?
                        if (_stmt.isNull(_columnIndexOfEpisodeId)) {
                            _tmp_3 = null
                        } else {
                            _tmp_3 = _stmt.getText(_columnIndexOfEpisodeId)
                        }
                        _item.episodeId = _tmp_3
                        val _tmp_4: kotlin.String?
                        if (_stmt.isNull(_columnIndexOfUid)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = _stmt.getText(_columnIndexOfUid)
                        }
                        _item.uid = _tmp_4
                        _item.deviceId = _stmt.getText(_columnIndexOfDeviceId)
                        _item.time = _stmt.getLong(_columnIndexOfTime)
                        _item.balance = _stmt.getLong(_columnIndexOfBalance).toInt()
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Closed whether the loop finishes or a column read throws.
                    _stmt.close()
                }
            }
            else -> {
                (param as MutablePreferences)[longPreferencesKey("fire-global")] = since
                // Overwrites any earlier value under that key; this branch always returns null.
                return null
            }
        }
    }
}
