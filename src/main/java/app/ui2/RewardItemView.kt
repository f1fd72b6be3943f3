/*
 * Renders one row of transaction history: an icon, a title/subtitle/date column, an amount with an
 * optional expiry hint on the right, and a bottom divider. setData is the entry point. It hides
 * the optional views, then branches on record.type to a setter that fills the icon, title and
 * amount; for type 3 records it branches again on the sku. It then writes the date. Amounts go
 * through formatCoins or formatBonusCoins, which use the localized names loaded in init. onMeasure
 * fits the title into the width the icon and amount leave free, and onLayout places every child by
 * hand within the fixed row height.
 */
package app.ui2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.isVisible
import app.share.loadImage
import app.ui.addEmptyView
import app.ui.addShapeableImageView
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.getHalfHeight
import app.ui.getHeightWithMargins
import app.ui.getStringCompat
import app.ui.getWidthWithMargins
import app.ui.layoutInGravity
import app.ui.setBackgroundColorCompat
import app.ui.setTextColorCompat
import com.google.android.material.imageview.ShapeableImageView
import com.cydetro.movie.R
import com.cydetro.movie.room.TransactionRecord
import java.text.SimpleDateFormat
import java.util.Locale

@SuppressLint("ViewConstructor")
class RewardItemView(
    context: Context
) : ViewGroup(context) {

    companion object {
        const val DEFAULT_TYPE = 0
    }

    /**
     * The icon is 36dp square, and onLayout centers it vertically at its own left margin. It is
     * filled from a drawable resource, or from the episode cover for spending rows.
     */
    val icon: ShapeableImageView = addShapeableImageView(36.dp, 36.dp, this) {}
    /**
     * The title is ellipsized after two lines because onMeasure gives it only the width left after
     * the icon and the amount.
     */
    val titleText: AppCompatTextView = addTextViewWithDefaults {
        setTextColorCompat(R.color.text_gray_333)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        setTypeface(typeface, Typeface.BOLD)
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
    val subtitleText: AppCompatTextView = addTextViewWithDefaults {
        setTextColorCompat(R.color.text_gray_333)
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
    val dateText: AppCompatTextView = addTextViewWithDefaults {
        setTextColorCompat(R.color.text_gray_333)
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
    val valueText: AppCompatTextView = addTextViewWithDefaults {
        setTextColorCompat(R.color.text_gray_333)
        setTypeface(typeface, Typeface.BOLD)
    }
    val expireText: AppCompatTextView = addTextViewWithDefaults {
        setTextColorCompat(R.color.text_gray_666)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
    }
    /**
     * The divider is half a dp tall and spans the full width; it is measured on its own in
     * onMeasure and pinned to the bottom edge in onLayout.
     */
    val divider: View = addEmptyView(ViewGroup.LayoutParams.MATCH_PARENT, 0.5.dp, this) {
        setBackgroundColorCompat(R.color.grey1)
    }
    /**
     * These are placeholders until init replaces both with localized strings, which formatCoins
     * and formatBonusCoins then append to the amounts.
     */
    var coinName = "Coin"
    var bonusName = "Bonus"

    init {
        // onLayout centers the icon and both text columns within this fixed 76dp height.
        layoutParams = ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, 76.dp)
        coinName = getStringCompat(R.string.coin, this)
        bonusName = getStringCompat(R.string.set_bonus, this)
    }

    private fun setBonusData(item: TransactionRecord) {
        // This checks the raw sku, so a bonus record for first_facebook_login gets the login icon
        // and title instead of the top-up ones.
        if (item.sku == "first_facebook_login") {
            setLoginBonusData(item)
            return
        }
        icon.setImageResource(R.drawable.recycler_bonus_icon_coin)
        titleText.setText(R.string.top_up_bonus)
        valueText.text = formatCoins(item.coin)
    }

    private fun setClearBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_coin)
        titleText.setText(R.string.clear_reward)
        subtitleText.isVisible = false
        // The clear-reward row shows this fixed text in the date slot, and setData skips the
        // timestamp for type 6 so the text stays.
        dateText.setText(R.string.traffic_less_than_728kb)
        valueText.text = formatBonusCoins(item.coin)
    }

    private fun setCloudAdBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_video)
        titleText.setText(R.string.watch_ad_task)
        // This is a fixed English label with US digits rather than formatBonusCoins, so a coin
        // value of 20 reads "+ 20 Bonus" whatever bonusName holds.
        valueText.text = String.format(Locale.US, "+ %d Bonus", item.coin)
    }

    private fun setCoinData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_purchase)
        titleText.setText(R.string.purchase)
        valueText.text = formatCoins(item.coin)
    }

    private fun setConsumeData(item: TransactionRecord) {
        val episode = item.episode
        // episode is nullable, so its cover, name and serial number are read through safe calls
        // and are passed on as null when it is missing.
        episode?.dramaCoverLocal.loadImage(icon)
        titleText.text = episode?.dramaNameLocal
        subtitleText.isVisible = true
        subtitleText.text = context.getString(R.string.episode_number, episode?.serialNo)
        // Type 4 spending is shown in bonus units and any other spending type in coins; for
        // example, a coin value of -5 with type 4 gives "- 5 " followed by bonusName.
        if (item.type == 4) {
            valueText.text = formatBonusCoins(item.coin)
        } else {
            valueText.text = formatCoins(item.coin)
        }
    }

    private fun setDailyBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_daily)
        titleText.setText(R.string.set_check_in_bonus)
        valueText.text = formatBonusCoins(item.coin)
    }

    private fun setFollowFbBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_fb)
        titleText.setText(R.string.set_facebook_bonus)
        valueText.text = formatBonusCoins(item.coin)
    }

    private fun setFollowTtBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_tt)
        titleText.setText(R.string.set_tiktok_bonus)
        valueText.text = formatBonusCoins(item.coin)
    }

    private fun setFollowYtBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_yt)
        titleText.setText(R.string.set_youtube_bonus)
        valueText.text = formatBonusCoins(item.coin)
    }

    private fun setLoginBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_login)
        titleText.setText(R.string.set_login_bonus)
        valueText.text = formatBonusCoins(item.coin)
    }

    private fun setNotifyBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_notify)
        titleText.setText(R.string.set_notify_bonus)
        valueText.text = formatBonusCoins(item.coin)
    }

    private fun setOtherBonusData(item: TransactionRecord) {
        // Only this path and the top-up bonus path make the expiry hint visible; setData hides it
        // again before the next record.
        expireText.isVisible = true
        expireText.text = item.getExpireHint(context)
        // Dispatch uses fixedFollowSku rather than the raw sku. Any sku not listed falls back to
        // setBonusData, which still checks the raw sku for the login case.
        val sku = item.fixedFollowSku()
        when (sku) {
            "first_follow_facebook" -> setFollowFbBonusData(item)

            "first_follow_tiktok" -> setFollowTtBonusData(item)

            "open_notification" -> setNotifyBonusData(item)

            "watch_feed_video_10", "watch_feed_video_15", "watch_feed_video_5" -> setWatchVideoBonusData(item)

            "first_facebook_login" -> setLoginBonusData(item)

            "first_follow_youtube" -> setFollowYtBonusData(item)

            "watch_reward_video" -> setWatchAdBonusData(item)

            "daily_check_in_7", "daily_check_in" -> setDailyBonusData(item)

            "html_ad_placement_1", "html_ad_placement_2", "html_ad_placement_3" -> setCloudAdBonusData(item)

            else -> setBonusData(item)
        }
    }

    /**
     * Unlike type 1 bonuses, top-up bonus records show an expiry hint and state the amount in
     * bonus units.
     */
    private fun setTopupBonusData(item: TransactionRecord) {
        expireText.isVisible = true
        expireText.text = item.getExpireHint(context)
        icon.setImageResource(R.drawable.recycler_bonus_icon_coin)
        titleText.setText(R.string.top_up_bonus)
        valueText.text = formatBonusCoins(item.coin)
    }

    private fun setWatchAdBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_video)
        titleText.setText(R.string.set_watch_ad_bonus)
        valueText.text = formatBonusCoins(item.coin)
    }

    private fun setWatchVideoBonusData(item: TransactionRecord) {
        icon.setImageResource(R.drawable.recycler_bonus_icon_watch_video)
        // The title is chosen from the raw sku: the _5 and _10 skus get their own strings, and any
        // other sku gets the 15 title.
        val sku = item.sku
        if (sku == "watch_feed_video_5") {
            titleText.setText(R.string.watch_small_video_5)
        } else if (sku == "watch_feed_video_10") {
            titleText.setText(R.string.watch_small_video_10)
        } else {
            titleText.setText(R.string.watch_small_video_15)
        }
        // This appends to the resource string already set, so the title reads that string followed
        // by " Reward".
        titleText.append(  " Reward")
        valueText.text = String.format(Locale.US, "+ %d Bonus", item.coin)
    }

    /**
     * The sign is written apart from the magnitude, so 30 becomes "+ 30 " and -30 becomes "- 30 ",
     * each followed by bonusName; zero counts as positive.
     */
    fun formatBonusCoins(num: Int): String {
        return if (num >= 0) {
            String.format(Locale.getDefault(), "+ %d %s", num, bonusName)
        } else {
            String.format(Locale.getDefault(), "- %d %s", -num, bonusName)
        }
    }

    /**
     * Works like formatBonusCoins but with coinName; it is used for purchases, type 1 bonuses and
     * spending other than type 4.
     */
    fun formatCoins(num: Int): String {
        return if (num >= 0) {
            String.format(Locale.getDefault(), "+ %d %s", num, coinName)
        } else {
            String.format(Locale.getDefault(), "- %d %s", -num, coinName)
        }
    }

    /**
     * Every child is positioned relative to the row height rh, using the sizes that onMeasure
     * produced.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val rh = bottom - top
        val l = icon.layoutParams as? MarginLayoutParams
        // Vertical centering: with rh 200 and an icon half height of 50, the icon's top lands at
        // 50.
        icon.layoutInGravity(l?.leftMargin ?: 0, rh / 2 - icon.getHalfHeight(), Gravity.START)
        // The three text views are centered as one block; with rh 200 and heights of 60, 40 and 40
        // including margins, the block starts at 30.
        var top = (rh - titleText.getHeightWithMargins() - subtitleText.getHeightWithMargins() - dateText.getHeightWithMargins()) / 2
        val left = icon.getWidthWithMargins() + ((titleText.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)

        // Each view is offset by its own top margin, then the running top advances by its full
        // height with margins, so the views stack without overlapping.
        for (view in arrayOf(titleText, subtitleText, dateText)) {
            val l = view.layoutParams as? MarginLayoutParams
            view.layoutInGravity(left, top + (l?.topMargin ?: 0), Gravity.START)
            top += view.getHeightWithMargins()
        }

        // The amount and expiry hint are centered together as a pair, split evenly around the
        // height they leave free.
        val text2margin = (rh - valueText.getHeightWithMargins() - expireText.getHeightWithMargins()) / 2
        val l2 = valueText.layoutParams as? MarginLayoutParams
        val l3 = expireText.layoutParams as? MarginLayoutParams
        valueText.layoutInGravity(l2?.rightMargin ?: 0, text2margin, Gravity.END)
        // The hint is placed from valueText.bottom, so valueText has to be laid out first.
        expireText.layoutInGravity(l3?.rightMargin ?: 0, valueText.bottom + (l3?.topMargin ?: 0), Gravity.END)

        val ll = divider.layoutParams as? MarginLayoutParams
        // The divider's top sits at rh minus its height with margins, which puts it flush with the
        // bottom edge.
        divider.layoutInGravity(ll?.leftMargin ?: 0, rh - divider.getHeightWithMargins(), Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // title and divider are measured below against the space the other children leave
        children.filter { it !== titleText && it !== divider }
            .forEach { measureChild(it, widthMeasureSpec, heightMeasureSpec) }

        // This is the width already taken by the icon and amount, both measured in the loop above.
        // Passing it as used width keeps the title from running under the amount.
        val w = icon.getWidthWithMargins() + valueText.getWidthWithMargins()
        measureChildWithMargins(titleText, widthMeasureSpec, w, heightMeasureSpec, 0)
        measureChildWithMargins(divider, widthMeasureSpec, 0, heightMeasureSpec, 0)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Resets subtitle and expiry hint to hidden so that a previous record's values do not linger;
     * the type-specific setter then shows only what it needs.
     */
    fun setData(record: TransactionRecord) {
        subtitleText.isVisible = false
        expireText.isVisible = false
        // 0 purchase, 1 bonus, 3 other bonus, 5 top-up bonus, 6 clear reward, anything else is spending
        when (record.type) {
            0 -> {
                setCoinData(record)
            }
            1 -> {
                setBonusData(record)
            }
            3 -> {
                setOtherBonusData(record)
            }
            5 -> {
                setTopupBonusData(record)
            }
            6 -> {
                setClearBonusData(record)
            }
            else -> {
                setConsumeData(record)
            }
        }
        if (record.type != 6) {
            // A new SimpleDateFormat is built on each call, giving month/day/year with 24-hour
            // time in the default locale.
            dateText.text = SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault()).format(record.time)
        }
    }
}
