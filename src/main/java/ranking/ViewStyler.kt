/*
 * Sets margins, text appearance, images and backgrounds on Android views, and in one case logs an
 * analytics event for a RankingTab instead of styling anything. A ViewStyler is built with a fixed
 * index and then used as a one-argument function. Each call to invoke casts its argument to the
 * type that index expects and writes that branch's settings directly onto the object passed in.
 * The only state is the immutable index, so one instance can be applied to many views in any
 * order. Sizes come from DimenUtils, and helpers such as setMargins, setFontWeight and
 * applyRoundedBackground are app.ui extensions.
 */
package ranking

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.discover.RankingTab
import app.ui.DimenUtils
import app.ui.applyMarginInsets
import app.ui.applyRoundedBackground
import app.ui.centerCompoundDrawable
import app.ui.getColorCompat
import app.ui.setCornerRadius
import app.ui.setFontWeight
import app.ui.setMargins
import app.ui.viewconfig.SplashConstants
import analytics2.AnalyticsLogger
import com.cydetro.movie.R
import com.google.android.material.imageview.ShapeableImageView

/**
 * Applies one of several fixed view styles; [styleIndex] selects which one.
 */
class ViewStyler(@JvmField val styleIndex: Int) : Function1<Any?, Unit> {

    /**
     * The argument is typed Any? so one class can serve as a callback for different view types.
     * Every branch uses a plain `as` cast, so passing null, or an object of the wrong type for the
     * current styleIndex, throws before any property is changed.
     */
    override fun invoke(view: Any?) {
        // Indices 0 through 28 each select their own branch, and any other value, including
        // negatives, falls to else, which expects an ImageView. A style touches only the
        // properties it names; everything else keeps whatever the view already had.
        when (styleIndex) {
            0 -> {
                val imageView = view as ImageView
                imageView.setMargins(DimenUtils.dp(16), DimenUtils.dp(12))
                imageView.setImageResource(R.drawable.ic_home_logo)
                applyMarginInsets(13, imageView)
            }
            1 -> {
                val textView = view as TextView
                // Named arguments leave the remaining sides to the helper's defaults. The negative
                // top margin of -4 dp pulls the tag upward past the edge of its normal slot.
                textView.setMargins(top = DimenUtils.dp(-4), right = DimenUtils.dp(16))
                textView.setText(R.string.tag_hot)
                textView.setTextSize(12.0f)
                textView.setTextColor(Color.WHITE)
                textView.setFontWeight(600)
                textView.setBackgroundResource(R.drawable.bg_rank_tag)
                // TextView.setTextSize(float) is in sp. Dropping font padding removes the extra
                // space above and below the glyphs, so the 12 sp label sits tightly inside the tag
                // background.
                textView.setIncludeFontPadding(false)
            }
            2 -> {
                val imageView2 = view as ShapeableImageView
                imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP)
                // CENTER_CROP fills the whole frame and trims any overflow, and the 8 dp corner
                // radius then rounds the cropped image.
                imageView2.setCornerRadius(DimenUtils.dpFloat(8))
            }
            3 -> {
                val textView2 = view as TextView
                textView2.setMargins(top = DimenUtils.dp(4))
                textView2.setTextColor(Color.WHITE)
                textView2.setTextSize(14.0f)
                textView2.setFontWeight(400)
                textView2.setMaxLines(2)
                // Text is capped at two lines, and anything longer is cut and ended with an
                // ellipsis.
                textView2.setEllipsize(TextUtils.TruncateAt.END)
            }
            4 -> {
                val view2 = view as View
                // decodeResource returns null when the resource cannot be decoded, and the !! then
                // throws. The bitmap is decoded again on every call, and the second constructor
                // argument is passed as 0.0f.
                view2.setBackground(CircleBitmapDrawable(BitmapFactory.decodeResource(view2.getResources(), R.drawable.bg_home_header)!!, 0.0f))
            }
            5 -> {
                val view3 = view as View
                // Style 5 applies exactly the same background as style 4.
                view3.setBackground(CircleBitmapDrawable(BitmapFactory.decodeResource(view3.getResources(), R.drawable.bg_home_header)!!, 0.0f))
            }
            6 -> {
                val textView3 = view as TextView
                textView3.setTextSize(48.0f)
                textView3.setTextColor(Color.parseColor("#A0A0A0"))
                textView3.setTypeface(Typeface.create("sans-serif-black", Typeface.ITALIC))
                textView3.setGravity(Gravity.CENTER)
                // Letter spacing is measured in ems, so -0.05 tightens each gap by a twentieth of
                // the 48 sp text size.
                textView3.setLetterSpacing(-0.05f)
            }
            7 -> {
                val view4 = view as View
                // The eight-digit string is ARGB, so an alpha byte of 0x1A (26 of 255) makes the
                // white fill about 10% opaque behind 12 dp rounded corners.
                view4.applyRoundedBackground(DimenUtils.dpFloat(12), color = Color.parseColor("#1AFFFFFF"))
            }
            8 -> {
                val shapeableImageView = view as ShapeableImageView
                val dp = DimenUtils.dp(12)
                val layoutParams = shapeableImageView.getLayoutParams()
                // When the layout params are not margin params, as? yields null and the 12 dp
                // margin on all four sides is skipped. The scale type and corner radius are still
                // applied.
                val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
                if (marginLayoutParams != null) {
                    marginLayoutParams.setMargins(dp, dp, dp, dp)
                }
                shapeableImageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                shapeableImageView.setCornerRadius(DimenUtils.dpFloat(8))
            }
            9 -> {
                val textView4 = view as TextView
                textView4.setMargins(top = DimenUtils.dp(20), right = DimenUtils.dp(12))
                textView4.setTextColor(Color.WHITE)
                textView4.setTextSize(14.0f)
                textView4.setFontWeight(400)
                textView4.setMaxLines(2)
                // Gives the same text look as style 3, but with a 20 dp top margin and a 12 dp
                // right margin.
                textView4.setEllipsize(TextUtils.TruncateAt.END)
            }
            10 -> {
                val textView5 = view as TextView
                textView5.setMargins(top = DimenUtils.dp(8))
                // Padding order is left, top, right, bottom. That gives 5 dp before the icon, 8 dp
                // after the text, and 2 dp above and below.
                textView5.setPadding(DimenUtils.dp(5), DimenUtils.dp(2), DimenUtils.dp(8), DimenUtils.dp(2))
                textView5.setTextColor(getColorCompat(R.color.brand_accent, textView5))
                textView5.setTextSize(12.0f)
                textView5.setFontWeight(600)
                // The relative variant puts the icon on the start side, so it moves to the right
                // in right-to-left layouts. The zeros mean there is no drawable on the other three
                // sides.
                textView5.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tag_fire, 0, 0, 0)
                textView5.setCompoundDrawablePadding(DimenUtils.dp(2))
                // The six-digit color has no alpha part, so the 10 dp rounded fill is fully
                // opaque.
                textView5.applyRoundedBackground(DimenUtils.dpFloat(10), color = Color.parseColor("#232023"))
            }
            11 -> {
                // Here the argument is a RankingTab value rather than a view, so nothing is
                // styled.
                val tab = view as RankingTab
                // Only the ranking tabs report a visit event
                if (tab == RankingTab.TAB_RANKINGS_HOT || tab == RankingTab.TAB_RANKINGS_ORIGINAL || tab == RankingTab.TAB_RANKINGS_ROMANCE) {
                    // The event name is the tab's key with "_visit" appended, so a key of "abc"
                    // logs "abc_visit". An event is logged on every invocation, so applying this
                    // style twice records two events.
                    AnalyticsLogger.logEvent(tab.key + "_visit")
                }
            }
            12 -> {
                val textView6 = view as TextView
                textView6.setMargins(DimenUtils.dp(16), DimenUtils.dp(30))
                textView6.setTextSize(20.0f)
                textView6.setTextColor(Color.WHITE)
                textView6.setFontWeight(600)
            }
            13 -> {
                val view5 = view as TextView
                view5.setTextSize(14.0f)
                view5.setFontWeight(400)
                view5.setTextColor(getColorCompat(R.color.text_secondary, view5))
            }
            14 -> {
                val view6 = view as View
                view6.setMargins(left = DimenUtils.dp(12), right = DimenUtils.dp(12))
                // The background color is resolved through the view's own context from
                // text_secondary.
                view6.setBackgroundColor(getColorCompat(R.color.text_secondary, view6))
            }
            15 -> {
                val view7 = view as View
                // The gradient runs from color int 0, which is fully transparent, at the top to
                // black at the bottom. The bottom color's alpha of 0xD9 (217 of 255) makes it
                // about 85% opaque.
                view7.setBackground(GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0, Color.parseColor("#D9000000"))))
            }
            16 -> {
                val textView7 = view as TextView
                textView7.setMargins(DimenUtils.dp(12), DimenUtils.dp(0), DimenUtils.dp(36), DimenUtils.dp(12))
                textView7.setTextColor(Color.WHITE)
                textView7.setTextSize(14.0f)
                textView7.setFontWeight(400)
                // The text is limited to one line and ellipsized at the end.
                textView7.setMaxLines(1)
                textView7.setEllipsize(TextUtils.TruncateAt.END)
            }
            17 -> {
                val textView8 = view as TextView
                // Matches style 12 except for the added 16 dp bottom margin.
                textView8.setMargins(DimenUtils.dp(16), DimenUtils.dp(30), bottom = DimenUtils.dp(16))
                textView8.setTextSize(20.0f)
                textView8.setTextColor(Color.WHITE)
                textView8.setFontWeight(600)
            }
            18 -> {
                val view8 = view as ImageView
                view8.setImageResource(R.drawable.ic_login_logo)
            }
            19 -> {
                val textView9 = view as TextView
                textView9.setMargins(DimenUtils.dp(18), DimenUtils.dp(12), DimenUtils.dp(18))
                textView9.setText(R.string.log_in)
                textView9.setTextSize(24.0f)
                textView9.setFontWeight(600)
                textView9.setTextColor(Color.WHITE)
                textView9.setGravity(Gravity.CENTER)
            }
            20 -> {
                val imageView3 = view as ImageView
                imageView3.setBackgroundResource(R.drawable.bg_splash_logo)
                imageView3.setImageResource(R.drawable.bg_splash_icon)
                // CENTER draws the icon at its own size without scaling, on top of the
                // bg_splash_logo background set on the view itself.
                imageView3.setScaleType(ImageView.ScaleType.CENTER)
            }
            21 -> {
                val imageView4 = view as ImageView
                imageView4.setImageResource(R.drawable.img_splash_1)
                // CENTER_INSIDE shrinks the image only when it is larger than the view and keeps
                // its aspect ratio.
                imageView4.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            }
            22 -> {
                val imageView5 = view as ImageView
                // Styles 22 and 23 set only the image and keep whatever scale type the view
                // already has.
                imageView5.setImageResource(R.drawable.img_splash_2)
            }
            23 -> {
                val imageView6 = view as ImageView
                imageView6.setImageResource(R.drawable.img_splash_3)
            }
            24 -> {
                val textView10 = view as TextView
                textView10.setMargins(top = DimenUtils.dp(4))
                // The app name string is taken from com.alex.max.R rather than from the R class
                // imported above.
                textView10.setText(com.alex.max.R.string.app_name)
                textView10.setTextSize(32.0f)
                textView10.setTextColor(Color.WHITE)
                textView10.setFontWeight(700)
            }
            25 -> {
                val textView11 = view as TextView
                textView11.setMargins(top = DimenUtils.dp(10))
                textView11.setText(R.string.splash_slogan)
                textView11.setTextSize(18.0f)
                textView11.setTextColor(Color.WHITE)
                textView11.setFontWeight(600)
            }
            26 -> {
                val textView12 = view as TextView
                textView12.setMargins(left = DimenUtils.dp(40), right = DimenUtils.dp(40))
                textView12.setText(R.string.sign_in_to_continue)
                textView12.setTextSize(16.0f)
                textView12.setFontWeight(600)
                textView12.setTextColor(Color.WHITE)
                textView12.setGravity(Gravity.CENTER)
                textView12.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_splash_login, 0, 0, 0)
                textView12.setCompoundDrawablePadding(DimenUtils.dp(16))
                // The pill shape uses 24 dp corners, with its fill resolved from
                // splash_button_background.
                textView12.applyRoundedBackground(DimenUtils.dpFloat(24), color = getColorCompat(R.color.splash_button_background, textView12))
                // The drawable can only be centred once the view has its final size
                if (textView12.isLaidOut() && !textView12.isLayoutRequested()) {
                    textView12.centerCompoundDrawable()
                } else {
                    // Otherwise a SplashConstants.ViewLayoutListener wrapping this view is
                    // registered, so it is notified when the view's layout later changes.
                    textView12.addOnLayoutChangeListener(SplashConstants.ViewLayoutListener(textView12))
                }
            }
            27 -> {
                val textView13 = view as TextView
                textView13.setMargins(right = DimenUtils.dp(36))
                textView13.setText(R.string.log_in)
                textView13.setTextColor(Color.WHITE)
                textView13.setTextSize(10.0f)
                textView13.setGravity(Gravity.CENTER_VERTICAL)
                textView13.setFontWeight(600)
                textView13.setBackgroundResource(R.drawable.bg_splash_login)
            }
            28 -> {
                val imageView7 = view as ImageView
                imageView7.setMargins(top = DimenUtils.dp(24))
                imageView7.setImageResource(R.drawable.ic_splash_app)
                imageView7.setScaleType(ImageView.ScaleType.CENTER)
                // CENTER keeps the icon unscaled inside a fill with 24 dp corners, colored from
                // splash_icon_background.
                imageView7.applyRoundedBackground(DimenUtils.dpFloat(24), color = getColorCompat(R.color.splash_icon_background, imageView7))
            }
            else -> {
                // Every index outside 0 to 28 lands here and gets the ad badge image with a 6 dp
                // top margin.
                val imageView8 = view as ImageView
                imageView8.setMargins(top = DimenUtils.dp(6))
                imageView8.setImageResource(R.drawable.img_ad_badge)
            }
        }
    }
}
