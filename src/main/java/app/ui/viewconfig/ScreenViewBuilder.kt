/*
 * Groups many unrelated one-argument callbacks in one class, with the branch picked by the kind
 * given at construction. Most kinds style a view with fixed margins, text sizes, colors, strings
 * or images. Kinds 13 to 18 run statements on a SQLiteConnection against the drama_record,
 * episode_record and transaction_record tables. Kinds 9 and 10 are small value helpers, and any
 * kind not listed stores screen insets on PaywallManager. Each branch casts its argument to the
 * type it needs, so passing the wrong type throws ClassCastException.
 */
package app.ui.viewconfig

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.datastore.core.CorruptionException
import androidx.room.util.getColumnIndexOrThrow
import app.ui.applyFontWeight
import app.ui.dpToPx
import app.ui.dpToPxF
import app.ui.getColorCompat
import app.ui.setCornerRadius
import app.ui.setMargins
import app.ui2.formatNonNegative
import com.selnodex.ui.SelnodexPaywallInsets
import com.cydetro.movie.R
import com.cydetro.movie.room.CheckInRecordStore
import com.cydetro.movie.room.TransactionRecord
import paywall.PaywallManager

class ScreenViewBuilder(
    private val kind: Int
) : (Any?) -> Any? {

    /**
     * The result is Any? because branches differ: view branches yield whatever their last call
     * returns, kinds 15 and 16 yield a list, kind 17 an Int, kind 9 a Boolean and kind 10 a
     * String.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val t = p1 as TextView
                t.setMargins(left = 18.dpToPx(), top = 18.dpToPx(), right = 18.dpToPx())
                t.setText(R.string.new_sign_in_title)
                t.setTextSize(20f)
                t.applyFontWeight(600)
                t.setTextColor(Color.WHITE)
                t.setGravity(Gravity.CENTER)
            }
            1 -> {
                val t = p1 as TextView
                t.setMargins(top = 12.dpToPx())
                t.setText("+30")
                t.setTextSize(32f)
                t.applyFontWeight(600)
                // The rendered width of "+30" is measured so the gradient runs exactly across the
                // text, from the end color at x 0 to the start color at x w. MIRROR reflects the
                // colors past that width instead of clamping them.
                val w = t.paint.measureText("+30")
                val colors = intArrayOf(
                    getColorCompat(R.color.login_button_end, t),
                    getColorCompat(R.color.login_button_start, t)
                )
                t.paint.setShader(
                    LinearGradient(
                        0f,
                        0f,
                        w,
                        0f,
                        colors,
                        null,
                        Shader.TileMode.MIRROR
                    )
                )
            }
            2 -> {
                val t = p1 as TextView
                t.setMargins(top = 4.dpToPx())
                t.setText(R.string.vip)
                t.setTextSize(12f)
                t.setTextColor(getColorCompat(R.color.btn_white_color, t))
            }
            4 -> {
                val iv = p1 as com.google.android.material.imageview.ShapeableImageView
                iv.setMargins(left = 16.dpToPx(), top = 5.dpToPx(), bottom = 5.dpToPx())
                iv.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                iv.setCornerRadius(5.dpToPxF())
            }
            5 -> {
                val t = p1 as TextView
                t.setMargins(left = 16.dpToPx(), top = 24.dpToPx(), right = 12.dpToPx())
                t.setTextColor(Color.WHITE)
                t.setTextSize(14f)
                t.applyFontWeight(600)
            }
            6 -> {
                val t = p1 as TextView
                t.setMargins(left = 16.dpToPx(), top = 10.dpToPx(), right = 12.dpToPx())
                t.setTextColor(getColorCompat(R.color.btn_white_color, t))
                t.setTextSize(12f)
            }
            7 -> {
                val s = p1 as View
                s.setBackgroundColor(getColorCompat(com.ss.ttvideoengine.debugtool2.R.color.divider, s))
            }
            8 -> {
                Unit
            }
            9 -> {
                // Yields true only for a null argument, so this kind works as a null check.
                p1 == null
            }
            10 -> {
                var sb = p1 as String
                // Blank input shorter than four characters becomes four spaces, and blank input of
                // four or more characters is kept. Any other text gets four spaces in front: ""
                // gives "    " and "Hi" gives "    Hi".
                sb = if (sb.isBlank()) {
                    if (sb.length < 4) "    " else sb
                } else {
                    "    " + sb
                }
                sb
            }
            11 -> {
                val s = p1 as android.widget.ImageView
                // New MATCH_PARENT params in both directions replace any earlier ones, including
                // margins. The image then fills its parent, and CENTER_CROP trims the overflow.
                s.layoutParams = android.view.ViewGroup.MarginLayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                )
                s.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
            }
            12 -> {
                val s = p1 as android.widget.ImageView
                s.setMargins(top = 32.dpToPx())
                s.setImageResource(R.drawable.icon_user_vip_small)
            }
            13 -> {
                val conn = p1 as androidx.sqlite.SQLiteConnection
                // With no where clause, the update zeroes these play, star and unlock fields on
                // every row; one step() runs it.
                val stmt = conn.prepare("update drama_record set played = 0, play_ts = 0, star = 0, star_ts = 0, auto_unlock = 0, unlock_ts = 0")
                // finally closes the statement even if step() throws, so it is not left open on
                // the connection.
                try {
                    stmt.step()
                } finally {
                    stmt.close()
                }
                Unit
            }
            14 -> {
                val conn = p1 as androidx.sqlite.SQLiteConnection
                // Zeroes these fields on every episode_record row; like is backquoted because it
                // is an SQL keyword.
                val stmt = conn.prepare("update episode_record set unlock = 0, played = 0, play_ts = 0, `like` = 0")
                try {
                    stmt.step()
                } finally {
                    stmt.close()
                }
                Unit
            }
            15 -> {
                val conn = p1 as androidx.sqlite.SQLiteConnection
                // Reads every transaction, newest first. Column positions are looked up once by
                // name before the loop, and getColumnIndexOrThrow throws if a column is missing
                // from the result.
                val st = conn.prepare("select * from transaction_record order by time desc")
                val list = ArrayList<TransactionRecord>()
                try {
                    val _cursorIndexOfId = getColumnIndexOrThrow(st, "id")
                    val _cursorIndexOfType = getColumnIndexOrThrow(st, "type")
                    val _cursorIndexOfCoin = getColumnIndexOrThrow(st, "coin")
                    val _cursorIndexOfSku = getColumnIndexOrThrow(st, "sku")
                    val _cursorIndexOfOrderId = getColumnIndexOrThrow(st, "orderId")
                    val _cursorIndexOfToken = getColumnIndexOrThrow(st, "token")
                    val _cursorIndexOfEpisodeId = getColumnIndexOrThrow(st, "episodeId")
                    val _cursorIndexOfUid = getColumnIndexOrThrow(st, "uid")
                    val _cursorIndexOfDeviceId = getColumnIndexOrThrow(st, "deviceId")
                    val _cursorIndexOfTime = getColumnIndexOrThrow(st, "time")
                    val _cursorIndexOfBalance = getColumnIndexOrThrow(st, "balance")
                    // Each step() moves to the next row and returns false after the last one, so
                    // an empty table gives an empty list.
                    while (st.step()) {
                        val _item = TransactionRecord()
                        _item.id = st.getText(_cursorIndexOfId)
                        // Integer columns are read as Long and narrowed with toInt(), which keeps
                        // only the low 32 bits.
                        _item.type = st.getLong(_cursorIndexOfType).toInt()
                        _item.coin = st.getLong(_cursorIndexOfCoin).toInt()
                        // sku, orderId, token, episodeId and uid may be null, so each is checked
                        // with isNull before reading. id and deviceId are read as text directly.
                        _item.sku = if (st.isNull(_cursorIndexOfSku)) null else st.getText(_cursorIndexOfSku)
                        _item.orderId = if (st.isNull(_cursorIndexOfOrderId)) null else st.getText(_cursorIndexOfOrderId)
                        _item.token = if (st.isNull(_cursorIndexOfToken)) null else st.getText(_cursorIndexOfToken)
                        _item.episodeId = if (st.isNull(_cursorIndexOfEpisodeId)) null else st.getText(_cursorIndexOfEpisodeId)
                        _item.uid = if (st.isNull(_cursorIndexOfUid)) null else st.getText(_cursorIndexOfUid)
                        _item.deviceId = st.getText(_cursorIndexOfDeviceId)
                        _item.time = st.getLong(_cursorIndexOfTime)
                        _item.balance = st.getLong(_cursorIndexOfBalance).toInt()
                        list.add(_item)
                    }
                } finally {
                    st.close()
                }
                list
            }
            16 -> {
                val conn = p1 as androidx.sqlite.SQLiteConnection
                // Uses the same row mapping as kind 15 but limited to the newest row, so the list
                // holds zero or one record.
                val st = conn.prepare("select * from transaction_record order by time desc limit 1")
                val list = ArrayList<TransactionRecord>()
                try {
                    val _cursorIndexOfId = getColumnIndexOrThrow(st, "id")
                    val _cursorIndexOfType = getColumnIndexOrThrow(st, "type")
                    val _cursorIndexOfCoin = getColumnIndexOrThrow(st, "coin")
                    val _cursorIndexOfSku = getColumnIndexOrThrow(st, "sku")
                    val _cursorIndexOfOrderId = getColumnIndexOrThrow(st, "orderId")
                    val _cursorIndexOfToken = getColumnIndexOrThrow(st, "token")
                    val _cursorIndexOfEpisodeId = getColumnIndexOrThrow(st, "episodeId")
                    val _cursorIndexOfUid = getColumnIndexOrThrow(st, "uid")
                    val _cursorIndexOfDeviceId = getColumnIndexOrThrow(st, "deviceId")
                    val _cursorIndexOfTime = getColumnIndexOrThrow(st, "time")
                    val _cursorIndexOfBalance = getColumnIndexOrThrow(st, "balance")
                    while (st.step()) {
                        val _item = TransactionRecord()
                        _item.id = st.getText(_cursorIndexOfId)
                        _item.type = st.getLong(_cursorIndexOfType).toInt()
                        _item.coin = st.getLong(_cursorIndexOfCoin).toInt()
                        _item.sku = if (st.isNull(_cursorIndexOfSku)) null else st.getText(_cursorIndexOfSku)
                        _item.orderId = if (st.isNull(_cursorIndexOfOrderId)) null else st.getText(_cursorIndexOfOrderId)
                        _item.token = if (st.isNull(_cursorIndexOfToken)) null else st.getText(_cursorIndexOfToken)
                        _item.episodeId = if (st.isNull(_cursorIndexOfEpisodeId)) null else st.getText(_cursorIndexOfEpisodeId)
                        _item.uid = if (st.isNull(_cursorIndexOfUid)) null else st.getText(_cursorIndexOfUid)
                        _item.deviceId = st.getText(_cursorIndexOfDeviceId)
                        _item.time = st.getLong(_cursorIndexOfTime)
                        _item.balance = st.getLong(_cursorIndexOfBalance).toInt()
                        list.add(_item)
                    }
                } finally {
                    st.close()
                }
                list
            }
            17 -> {
                val conn = p1 as androidx.sqlite.SQLiteConnection
                // Counts transactions whose sku equals the bound text; the placeholder index
                // starts at 1.
                val st = conn.prepare("select count(*) from transaction_record where sku = ?")
                try {
                    st.bindText(1, "first_facebook_login")
                    // The count is in column 0; if no row comes back, the branch yields 0.
                    if (st.step()) {
                        val _tmp = st.getLong(0)
                        _tmp.toInt()
                    } else 0
                } finally {
                    st.close()
                }
            }
            18 -> {
                val conn = p1 as androidx.sqlite.SQLiteConnection
                // Removes every row of transaction_record.
                val stmt = conn.prepare("delete from transaction_record")
                try {
                    stmt.step()
                } finally {
                    stmt.close()
                }
                Unit
            }
            21 -> {
                val tv = p1 as TextView
                tv.setMargins(top = 18.dpToPx())
                tv.setText(com.alex.max.R.string.app_name)
                tv.setTextSize(28f)
                tv.setTextColor(Color.WHITE)
                tv.applyFontWeight(700)
            }
            22 -> {
                val t = p1 as TextView
                t.setMargins(left = 16.dpToPx(), top = 24.dpToPx())
                t.setTextColor(Color.WHITE)
                t.setTextSize(14f)
                t.applyFontWeight(600)
                t.setText(R.string.coins)
            }
            23 -> {
                val iv = p1 as android.widget.ImageView
                iv.setMargins(left = 16.dpToPx(), top = 20.dpToPx(), bottom = 24.dpToPx())
                iv.setImageResource(R.drawable.ic_coin_balance)
            }
            24 -> {
                val t = p1 as TextView
                t.setMargins(left = 10.dpToPx())
                t.setTextColor(Color.WHITE)
                t.setTextSize(18f)
                t.applyFontWeight(600)
                t.setIncludeFontPadding(false)
                // The daily reward value from CheckInRecordStore is shown through
                // formatNonNegative.
                t.setText(CheckInRecordStore.dailyReward.formatNonNegative())
            }
            25 -> {
                val t = p1 as TextView
                t.setMargins(left = 4.dpToPx())
                t.setTextColor(getColorCompat(R.color.btn_white_color, t))
                t.setTextSize(12f)
                t.applyFontWeight(400)
                t.setIncludeFontPadding(false)
                t.setText(R.string.daily)
            }
            // The same view gets a left margin and a background color, with no text or size set.
            26 -> {
                (p1 as View).setMargins(left = 10.dpToPx())
                (p1 as View).setBackgroundColor(getColorCompat(R.color.btn_white_color, p1 as View))
            }
            27 -> {
                val t = p1 as TextView
                t.setMargins(left = 10.dpToPx())
                t.setTextColor(Color.WHITE)
                t.setTextSize(18f)
                t.applyFontWeight(600)
                t.setIncludeFontPadding(false)
                // Same styling as kind 24 but showing the VIP reward value.
                t.setText(CheckInRecordStore.vipReward.formatNonNegative())
            }
            28 -> {
                val t = p1 as TextView
                t.setMargins(left = 4.dpToPx())
                t.setTextColor(getColorCompat(R.color.btn_white_color, t))
                t.setTextSize(12f)
                t.applyFontWeight(400)
                t.setIncludeFontPadding(false)
                t.setText(R.string.vip)
            }
            else -> {
                // Reached by every kind not matched above. Only the top and bottom insets are
                // used, left and right are dropped, and each call overwrites the shared
                // PaywallManager.insets.
                val insets = p1 as Insets
                PaywallManager.insets = SelnodexPaywallInsets.Companion.vertical(insets.top, insets.bottom)
                Unit
            }
        }
    }
}
