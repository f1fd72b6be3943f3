/*
 * Shows a card with a title row and, under it, a coin icon followed by a row of texts whose
 * baselines line up, plus an action view at the top end. The init block binds the balance and
 * count texts to two data flows and observes the paywall profile. Measuring stacks the two rows,
 * and layout places the title first because the icon row and the action view are positioned from
 * it.
 */
package app.ui2

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.datastore.CoinFlow
import app.datastore.bonusFlow
import app.datastore.getDataStore2
import app.foryou.SwitchLambda
import com.cydetro.movie.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import app.ui.layout.ViewInitializer
import paywall.PaywallManager
import app.ui.DimenUtils
import app.ui.addEmptyView
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.applyBackground
import app.ui.getCenterY
import app.ui.getColorCompat
import app.ui.getHalfHeight
import app.ui.getHeightWithMargins
import app.ui.getWidthWithMargins
import app.ui.layoutInGravity
import view.BaseLifecycleViewGroup
import app.ui.viewconfig.ScreenViewBuilder

class CoinBalanceLayout(context: Context) : BaseLifecycleViewGroup(context) {

    private val titleText =
        addTextViewWithDefaults(ScreenViewBuilder(22))
    private val coinIcon = addImageView(ScreenViewBuilder(23))
    private val balanceText =
        addTextViewWithDefaults(ScreenViewBuilder(24))
    private val unitText = addTextViewWithDefaults(ScreenViewBuilder(25))
    private val divider = addEmptyView(DimenUtils.dp(2), DimenUtils.dp(10), this, ScreenViewBuilder(26))
    private val countText = addTextViewWithDefaults(ScreenViewBuilder(27))
    private val hintText = addTextViewWithDefaults(ScreenViewBuilder(28))
    val actionView =

        addTextViewWithDefaults(-2, DimenUtils.dp(32), ViewInitializer(context, 8))

    init {
        layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        applyBackground(
            DimenUtils.dpOffset(16),
            backgroundColor = getColorCompat(R.color.coin_balance_background, this)
        )

        // distinctUntilChanged skips repeated equal balances, and flowWithLifecycle pauses
        // collection while the lifecycle is below started, so the text is written only while the
        // view is active.
        lifecycleScope.launch {
            CoinFlow(context.getDataStore2().data)
                .distinctUntilChanged()
                .flowWithLifecycle(lifecycle)
                .collect {
                    balanceText.text = it.formatNonNegative()
                }
        }

        lifecycleScope.launch {
            bonusFlow(this@CoinBalanceLayout)
                .flowWithLifecycle(lifecycle)
                .collect {
                    countText.text = it.formatNonNegative()
                }
        }

        PaywallManager.profileLiveData.observe(this) { SwitchLambda(this, 21).invoke(it) }

    }

    /**
     * Order matters here: titleText must be laid out before coinIcon and actionView, because both
     * read its bottom or center.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleText.apply {
            val params = layoutParams as? MarginLayoutParams
            layoutInGravity(params?.leftMargin ?: 0, params?.topMargin ?: 0, Gravity.START)
        }
        coinIcon.apply {
            val params = layoutParams as? MarginLayoutParams
            layoutInGravity(
                params?.leftMargin ?: 0,
                titleText.bottom + (params?.topMargin ?: 0),
                Gravity.START
            )
        }
        var x = coinIcon.getWidthWithMargins()
        // y is the shared baseline, chosen so balanceText's vertical center sits on the icon's
        // center. Example: icon center 40, balanceText height 20 and baseline 16 give y = 40 - 10
        // + 16 = 46, so balanceText's top is 30 and its center is 40.
        val y =
            coinIcon.getCenterY() - balanceText.getHalfHeight() + balanceText.baseline

        arrayOf(
            balanceText,
            unitText,
            divider,
            countText,
            hintText
        ).forEach {
            // Text views are aligned on their baseline; a view that is not a TextView, such as the
            // divider, uses its full height with margins, so its bottom rests on y.
            val baseline = (it as? TextView)?.baseline ?: it.getHeightWithMargins()
            val params = it.layoutParams as? MarginLayoutParams
            it.layoutInGravity((params?.leftMargin ?: 0) + x, y - baseline, Gravity.START)
            // Each view starts where the previous one ended, the first one right after the icon's
            // width with margins.
            x += it.getWidthWithMargins()
        }

        // Pinned to the end edge by its right margin and vertically centered on the title.
        actionView.apply {
            val params = layoutParams as? MarginLayoutParams
            layoutInGravity(
                params?.rightMargin ?: 0,
                titleText.getCenterY() - getHalfHeight(),
                Gravity.END
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // The height is the title row plus the icon row; the text row sits beside the icon and
        // adds nothing.
        val height = titleText.getHeightWithMargins().plus(coinIcon.getHeightWithMargins())
        setMeasuredDimension(widthMeasureSpec, resolveSize(height, heightMeasureSpec))

    }
}
