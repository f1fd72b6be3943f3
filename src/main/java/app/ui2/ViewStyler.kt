/*
 * Styles one view per call, with the branch chosen by the kind given at construction. Each branch
 * casts p1 to the view type it expects and sets layout margins through LayoutHelper, dp sizes
 * through DimenUtils, resource or literal colors, text size and font weight. Kinds 12 and 13 have
 * no branch of their own, so they fall through to the final branch, as does any kind below 0 or
 * above 28. The only field is kind, so calls share no state and can run in any order.
 */
package app.ui2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.callbacks2.AppCallbacks
import app.shortvideo.SeriesHeaderView
import app.ui.DimenUtils
import app.ui.DrawableUtils
import app.ui.LayoutHelper
import app.ui.getColorCompat
import app.ui.getDrawableCompat
import app.ui.setCornerRadius
import com.cydetro.movie.R
import com.google.android.material.imageview.ShapeableImageView
import daily.CheckInLayout
import daily.DailyContainer
import daily.DayItemView
import daily.RewardPanelView
import daily.TaskItemView
import daily.TitleBadgeView

// Setup blocks for generated views and statements, picked by [kind].
// The last argument of updateMargins / setRoundBackground marks the arguments that keep their defaults.
class ViewStyler(val kind: Int) : Function1<Any?, Any?> {
  /**
   * Every branch except 11 styles p1 in place and then returns Unit. A p1 of the wrong
   * type for kind throws ClassCastException.
   */
  override fun invoke(p1: Any?): Any? {
    // Nothing from an earlier call is kept, so one instance can style any number of views that
    // play the same role.
    when (kind) {
      0 -> {
        val imageView = p1 as ShapeableImageView
        val key = RewardItemView.DEFAULT_TYPE
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The mask 14 is binary 1110: every bit is set except the lowest, and the one non-zero
        // margin here is the first argument. The same match between clear bits and non-zero
        // margins holds for every updateMargins call below.
        LayoutHelper.updateMargins(imageView, DimenUtils.dpToPx(16), 0, 0, 0, 14)
        imageView.setCornerRadius(DimenUtils.dpToPxF(18))

      }
      1 -> {
        val textView = p1 as TextView
        val key = RewardItemView.DEFAULT_TYPE
        // The value that resolveColor returns for 16 becomes the first margin, the only one that
        // mask 14 leaves unmasked.
        LayoutHelper.updateMargins(textView, AppCallbacks.resolveColor(textView, "\$this\$textView", 16), 0, 0, 0, 14)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 18.0f
        // Turning off font padding drops the extra space above and below the glyphs, so the 18sp
        // title sits tight against its neighbours.
        textView.includeFontPadding = false
        LayoutHelper.setFontWeight(textView, 600)
        textView.maxLines = 1
        // With a single line and END truncation, a long title is cut off with a trailing ellipsis
        // instead of wrapping.
        textView.ellipsize = TextUtils.TruncateAt.END
      }
      2 -> {
        val textView = p1 as TextView
        val key = RewardItemView.DEFAULT_TYPE
        textView.setTextColor(getColorCompat(R.color.label_bottom, textView))
        textView.textSize = 12.0f
        LayoutHelper.setFontWeight(textView, 400)
      }
      3 -> {
        val textView = p1 as TextView
        val key = RewardItemView.DEFAULT_TYPE
        LayoutHelper.updateMargins(textView, 0, AppCallbacks.resolveColor(textView, "\$this\$textView", 6), 0, 0, 13)
        textView.setTextColor(getColorCompat(R.color.label_bottom, textView))
        textView.textSize = 12.0f
        LayoutHelper.setFontWeight(textView, 400)
      }
      4 -> {
        val textView = p1 as TextView
        val key = RewardItemView.DEFAULT_TYPE
        // Mask 10 is binary 1010: bits 0 and 2 are clear, matching the two margins given, the
        // first from resolveColor and the third of 16dp.
        LayoutHelper.updateMargins(textView, AppCallbacks.resolveColor(textView, "\$this\$textView", 8), 0,
            DimenUtils.dpToPx(16), 0, 10)
        textView.setTextColor(getColorCompat(R.color.label_bottom, textView))
        textView.includeFontPadding = false
        textView.textSize = 18.0f
        LayoutHelper.setFontWeight(textView, 600)
      }
      5 -> {
        val textView = p1 as TextView
        val key = RewardItemView.DEFAULT_TYPE
        LayoutHelper.updateMargins(textView, 0, AppCallbacks.resolveColor(textView, "\$this\$textView", 6),
            DimenUtils.dpToPx(16), 0, 9)
        textView.setTextColor(getColorCompat(R.color.label_bottom, textView))
        textView.textSize = 12.0f
        LayoutHelper.setFontWeight(textView, 400)
      }
      6 -> {
        val view = p1 as View
        val key = RewardItemView.DEFAULT_TYPE
        LayoutHelper.updateMargins(view, DimenUtils.dpToPx(70), 0, 0, 0, 14)
        // The divider color comes from an R class in another package, not from this app's R.
        view.setBackgroundColor(getColorCompat(com.ss.ttvideoengine.debugtool2.R.color.divider, view))
      }
      7 -> {
        val textView = p1 as TextView
        // Mask 8 is binary 1000, so the first three margins are applied: 16dp at each side and a
        // 160dp top offset.
        LayoutHelper.updateMargins(textView, DimenUtils.dpToPx(16), DimenUtils.dpToPx(160),
            DimenUtils.dpToPx(16), 0, 8)
        textView.setText(R.string.log_out)
        textView.textSize = 24.0f
        textView.setTextColor(Color.WHITE)
        LayoutHelper.setFontWeight(textView, 600)
        textView.gravity = Gravity.CENTER
      }
      8 -> {
        val view = p1 as View
        val key = SeriesHeaderView.INVALID_INDEX
        // Android reads "#000000" as opaque black and "#00000000" as fully transparent, so the
        // background fades from black at the top to clear at the bottom.
        view.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.parseColor("#000000"),
            Color.parseColor("#00000000")))
      }
      9 -> {
        val textView = p1 as TextView
        val key = SeriesHeaderView.INVALID_INDEX
        LayoutHelper.updateMargins(
            textView, AppCallbacks.resolveColor(textView,
            "\$this\$textView", 48), 0, DimenUtils.dpToPx(16), 0, 10)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 18.0f
        LayoutHelper.setFontWeight(textView, 600)
        // MARQUEE ellipsizing only scrolls on a single-line TextView.
        textView.isSingleLine = true
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE
        // The marquee only animates while the view is selected or focused, so without this line
        // the title would stay still.
        textView.isSelected = true
      }
      10 -> {
        val textView = p1 as TextView
        val key = SeriesHeaderView.INVALID_INDEX
        LayoutHelper.updateMargins(textView, DimenUtils.dpToPx(16), 0, DimenUtils.dpToPx(16), 0, 10)
        textView.setTextColor(getColorCompat(R.color.label_bottom, textView))
        textView.textSize = 18.0f
        LayoutHelper.setFontWeight(textView, 600)
        textView.isSingleLine = true
        textView.gravity = Gravity.CENTER_VERTICAL
      }
      11 -> {
        // Returns p1 unchanged, so this kind works as an identity function and skips the Unit
        // return at the end.
        return p1
      }
      14 -> {
        val textView = p1 as TextView
        val key = CheckInLayout.DEFAULT_DAY
        // Mask 7 is binary 0111, which leaves only the fourth margin, the one from resolveColor
        // for 6, unmasked.
        LayoutHelper.updateMargins(
            textView, 0, 0, 0, AppCallbacks.resolveColor(
            textView, "\$this\$textView", 6), 7)
        // Fills the sign_in_days format with a count of 0 as the starting text.
        textView.text = textView.resources.getString(
            R.string.sign_in_days, 0)
        textView.setTextColor(
            getColorCompat(R.color.label_bottom, textView))
        textView.textSize = 14.0f
      }
      15 -> {
        val textView = p1 as TextView
        val key = DayItemView.Companion
        LayoutHelper.updateMargins(textView, 0, AppCallbacks.resolveColor(textView, "\$this\$textView", 5), 0, 0, 13)
        textView.setTextColor(Color.BLACK)
        textView.textSize = 14.0f
        LayoutHelper.setFontWeight(textView, 600)
      }
      16 -> {
        val imageView = p1 as ImageView
        val key = DayItemView.Companion
        LayoutHelper.updateMargins(imageView, 0, DimenUtils.dpToPx(4), 0, 0, 13)
        imageView.setImageResource(R.drawable.ic_coin)
      }
      17 -> {
        val textView = p1 as TextView
        val key = DayItemView.Companion
        // Mask 5 is binary 0101: the second and fourth margins are applied, one from resolveColor
        // for 4 and a bottom margin of 6dp.
        LayoutHelper.updateMargins(textView, 0, AppCallbacks.resolveColor(textView, "\$this\$textView", 4), 0,
            DimenUtils.dpToPx(6), 5)
        textView.setTextColor(getColorCompat(R.color.label_bottom, textView))
        textView.textSize = 12.0f
      }
      18 -> {
        val imageView = p1 as ImageView
        val key = DayItemView.Companion
        imageView.setImageResource(R.drawable.ic_check_gray)
        // GONE hides the check mark and also removes it from layout, so it takes no space.
        imageView.visibility = View.GONE
      }
      19 -> {
        val textView = p1 as TextView
        val key = DailyContainer.ZERO_VALUE
        // setMargins takes all four margins directly, with no mask, so none of them keeps a
        // default.
        LayoutHelper.setMargins(textView, DimenUtils.dpToPx(16),
            DimenUtils.dpToPx(12),
            DimenUtils.dpToPx(16), DimenUtils.dpToPx(24))
        val dp12 = DimenUtils.dpToPx(12)
        textView.setPadding(dp12, dp12, dp12, dp12)
        textView.setText(R.string.app_share)
        // Mask 6 is binary 110, which matches the 0 and null passed as the second and third
        // arguments; only the 16dp radius and the colorPrimary fill are applied.
        DrawableUtils.setRoundBackground(
            textView, DimenUtils.dpToPxF(16), 0,
            null, getColorCompat(R.color.colorPrimary, textView), 6)
      }
      20 -> {
        val imageView = p1 as ImageView
        val key = TaskItemView.DEFAULT_VALUE
        LayoutHelper.updateMargins(imageView, DimenUtils.dpToPx(12), 0, DimenUtils.dpToPx(12), 0, 10)
      }
      21 -> {
        val textView = p1 as TextView
        val key = TaskItemView.DEFAULT_VALUE
        LayoutHelper.updateMargins(textView, 0, AppCallbacks.resolveColor(textView, "\$this\$textView", 15), 0, 0, 13)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 16.0f
      }
      22 -> {
        val textView = p1 as TextView
        val key = TaskItemView.DEFAULT_VALUE
        LayoutHelper.updateMargins(textView, 0, AppCallbacks.resolveColor(textView, "\$this\$textView", 12), 0,
            DimenUtils.dpToPx(15), 5)
        textView.setTextColor(getColorCompat(R.color.colorAccent, textView))
        textView.textSize = 16.0f
        val progressIcon = getDrawableCompat(R.drawable.ic_progress_arc, textView)
        // setCompoundDrawables draws with the drawable's own bounds, so without this 19dp by 19dp
        // box the icon could be drawn at zero size.
        progressIcon.setBounds(0, 0, DimenUtils.dpToPx(19), DimenUtils.dpToPx(19))
        textView.setCompoundDrawables(progressIcon, null, null, null)
        textView.compoundDrawablePadding = DimenUtils.dpToPx(3)
        // The icon and the text sit centered together.
        textView.gravity = Gravity.CENTER
      }
      23 -> {
        val textView = p1 as TextView
        val key = TaskItemView.DEFAULT_VALUE
        LayoutHelper.updateMargins(textView, AppCallbacks.resolveColor(textView, "\$this\$textView", 4), 0, 0, 0, 14)
        // Kinds 23 and 24 share this literal color and 16sp size and differ only in their start
        // margins and in 24 starting hidden.
        textView.setTextColor(Color.parseColor("#595954"))
        textView.textSize = 16.0f
      }
      24 -> {
        val textView = p1 as TextView
        val key = TaskItemView.DEFAULT_VALUE
        LayoutHelper.updateMargins(textView, AppCallbacks.resolveColor(textView, "\$this\$textView", 22), 0, 0, 0, 14)
        textView.setTextColor(Color.parseColor("#595954"))
        textView.textSize = 16.0f
        textView.visibility = View.GONE
      }
      25 -> {
        val view = p1 as View
        val key = TitleBadgeView.DEFAULT_VALUE
        // Mask 11 is binary 1011, so only the third margin, 8dp, is applied.
        LayoutHelper.updateMargins(view, 0, 0, DimenUtils.dpToPx(8), 0, 11)
        // A 3dp radius with the accent fill, applied with the same mask 6 as in kind 19.
        DrawableUtils.setRoundBackground(view, DimenUtils.dpToPxF(3), 0,
            null, getColorCompat(R.color.colorAccent, view), 6)
      }
      26 -> {
        val textView = p1 as TextView
        val key = TitleBadgeView.DEFAULT_VALUE
        textView.setTextColor(Color.WHITE)
        textView.textSize = 16.0f
        LayoutHelper.setFontWeight(textView, 600)
      }
      27 -> {
        val textView = p1 as TextView
        val key = TitleBadgeView.DEFAULT_VALUE
        LayoutHelper.updateMargins(textView, 0, AppCallbacks.resolveColor(textView, "\$this\$textView", 2), 0, 0, 13)
        textView.setTextColor(getColorCompat(R.color.label_bottom, textView))
        textView.textSize = 12.0f
      }
      28 -> {
        val view = p1 as View
        val key = RewardPanelView.DEFAULT_VALUE
        // Builds the same black-to-transparent, top-to-bottom gradient as kind 8, using setters
        // instead of the constructor.
        view.background = GradientDrawable().apply {
              colors = intArrayOf(Color.parseColor("#000000"),
                  Color.parseColor("#00000000"))
              this.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            }
        // Alpha 0 makes the view invisible while it still takes part in layout, unlike the GONE
        // views in kinds 18 and 24 and the final branch.
        view.setAlpha(0f)
      }
      else -> {
        // Reached by kind 29 and by every kind with no branch, including 12 and 13, so passing one
        // of those with a view that is not a TextView throws ClassCastException.
        val textView = p1 as TextView
        val key = RewardPanelView.DEFAULT_VALUE
        textView.setTextColor(Color.WHITE)
        textView.textSize = 16.0f
        LayoutHelper.setFontWeight(textView, 600)
        // Puts ic_xmb at the start of the text, sized to 26dp.
        LayoutHelper.setDrawableStart(textView, R.drawable.ic_xmb, DimenUtils.dpToPx(26))
        // Uses a 20dp corner radius and the coin button color, again with mask 6.
        DrawableUtils.setRoundBackground(textView, DimenUtils.dpToPxF(20), 0, null,
            getColorCompat(R.color.coin_button_background, textView), 6)
        textView.gravity = Gravity.CENTER
        // Like kinds 18 and 24, this button starts removed from layout.
        textView.visibility = View.GONE
      }
    }
    // Every branch except 11 ends here, so those callers get Unit back instead of the view.
    return Unit
  }
}
