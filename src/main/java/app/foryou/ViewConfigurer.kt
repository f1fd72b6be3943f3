/*
 * Holds a set of one-argument routines, chosen once by the arity passed to the constructor, that
 * style views and store recommendation lists. Each call to invoke runs the same branch, usually
 * casting p1 to a TextView, ImageView or other view and setting its text, size, colors, margins
 * and background through LayoutHelper, DrawableUtils and the dp extensions. Arity 0 wires the
 * swipe guide to an ActionHandler that hides it when clicked, and records in MMKV that the guide
 * was set up. Arity 9 reads a Firebase DataSnapshot into DramaKey objects and writes two joined ID
 * strings to MMKV. Arities with no branch of their own all end in the ViewPager2 setup.
 */
package app.foryou

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2
import app.callbacks2.AppCallbacks
import com.google.firebase.database.DataSnapshot
import app.discover.DramaListType
import app.ui.setOnClick
import app.ui.DrawableUtils
import app.ui.LayoutHelper
import app.ui.dp
import app.ui.dpFloat
import app.ui.getColorCompat
import app.ui.setCornerRadius
import com.alex.max.R
import com.google.android.material.imageview.ShapeableImageView
import com.tencent.mmkv.MMKV

import ranking.HomeHeaderView
import ranking.HomeTabAdapter

/**
 * Groups several small view setup and helper functions; [arity] selects which one runs.
 */
class ViewConfigurer(@JvmField val arity: Int) : Function1<Any?, Any?> {
    /**
     * Each arity value is a separate routine. Most cast p1 to the view they configure, so passing
     * another type throws ClassCastException. Arities 10 and 11 return a value; the rest

     * return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        // The arity is fixed at construction, so one instance always runs the same branch; the
        // case numbers are not contiguous, and a value with no case falls through to the else
        // branch.
        when (this.arity) {
            0 -> {
                // Sets up the swipe-up guide: 12sp white centred text on the bg_swipe_guide
                // background, with 16dp handed to LayoutHelper.setBackgroundWithPadding.
                val textView = p1 as TextView
                textView.setText(R.string.swipe_up_guide)
                textView.setTextSize(12f)
                textView.setTextColor(Color.WHITE)
                LayoutHelper.setBackgroundWithPadding(textView, R.drawable.bg_swipe_guide, 16.dp)
                textView.setGravity(Gravity.CENTER)
                // A click runs ActionHandler arity 0, which sets this same TextView to GONE, so
                // tapping the guide dismisses it.
                textView.setOnClick(ActionHandler(textView, 0))
                // The guide takes no space until something makes it visible.
                textView.setVisibility(View.GONE)
                // The swipe_guide_showed flag is written as soon as the guide view is configured,
                // not when it becomes visible or is tapped.
                MMKV.defaultMMKV().putBoolean("swipe_guide_showed", true)
                return Unit
            }
            1 -> {
                val progressBar = p1 as ProgressBar
                // Tints the indeterminate spinner with colorAccent, resolved by getColorCompat
                // against the progress bar itself.
                progressBar.setIndeterminateTintList(
                    android.content.res.ColorStateList.valueOf(
                        getColorCompat(R.color.colorAccent, progressBar)
                    )
                )
                return Unit
            }
            2 -> {
                val textView = p1 as TextView
                // The first margin is whatever AppCallbacks.resolveColor returns for the view, the
                // literal text $this$textView and 16; the backslashes escape the dollar signs, so
                // no string template runs, and later branches repeat this call with other numbers.
                LayoutHelper.setMargins(textView, AppCallbacks.resolveColor(textView, "\$this\$textView", 16))
                // Horizontal padding of 8dp and vertical padding of 4dp make a small pill around
                // the quick_seek label.
                textView.setPadding(
                    8.dp,
                    4.dp,
                    8.dp,
                    4.dp
                )
                textView.setText(R.string.quick_seek)
                textView.setTextSize(12f)
                LayoutHelper.setFontWeight(textView, 600)
                textView.setTextColor(Color.WHITE)
                // A new GradientDrawable is built on every call, so views configured by separate
                // calls never share one background instance.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setCornerRadius(
                    4.dpFloat
                )
                gradientDrawable.setColors(
                    intArrayOf(
                        Color.parseColor("#FE2F69"),
                        Color.parseColor("#FF7753")
                    )
                )
                // TL_BR runs the two colors from #FE2F69 at the top-left corner to #FF7753 at the
                // bottom-right, behind 4dp rounded corners.
                gradientDrawable.setOrientation(
                    GradientDrawable.Orientation.TL_BR
                )
                textView.setBackground(gradientDrawable)
                textView.setVisibility(View.GONE)
                return Unit
            }
            3 -> {
                val textView = p1 as TextView
                // Three margins are passed by position here: the resolveColor value for 16, then
                // 12dp and 80dp.
                LayoutHelper.setMargins(
                    textView,
                    AppCallbacks.resolveColor(textView, "\$this\$textView", 16),
                    12.dp,
                    80.dp
                )
                textView.setTextSize(18f)
                LayoutHelper.setFontWeight(textView, 700)
                textView.setTextColor(Color.WHITE)
                return Unit
            }
            4 -> {
                val textView = p1 as TextView
                LayoutHelper.setMargins(
                    textView,
                    16.dp,
                    8.dp,
                    16.dp
                )
                textView.setTextSize(16f)
                textView.setTextColor(Color.WHITE)
                return Unit
            }
            6 -> {
                val imageView = p1 as ImageView
                // Dark button background with a centred play icon; CENTER shows the icon at its
                // own size instead of scaling it to fit the view.
                imageView.setBackgroundResource(R.drawable.bg_player_btn_dark)
                imageView.setImageResource(R.drawable.ic_play_01)
                imageView.setScaleType(ImageView.ScaleType.CENTER)
                return Unit
            }
            7 -> {
                val imageView = p1 as ImageView
                // Only the top margin is set, by name, to 160dp before the pause icon is applied.
                LayoutHelper.setMargins(imageView, top = 160.dp)
                imageView.setImageResource(R.drawable.ic_pause_02)
                return Unit
            }
            8 -> {
                val textView = p1 as TextView
                LayoutHelper.setMargins(
                    textView,
                    8.dp,
                    58.dp,
                    8.dp
                )
                textView.setText(R.string.item_profile)
                textView.setTextColor(Color.WHITE)
                textView.setTextSize(32f)
                LayoutHelper.setFontWeight(textView, 600)
                return Unit
            }
            9 -> {
                val result = p1 as DataSnapshot
                // Trace: keys with dramaId A (type 1) and B (type 2) store recommend_ids as "A, B"
                // and recommend_new as "A", since joinToString separates items with a comma and a
                // space by default.
                var list: List<DramaKey>? = null
                // A snapshot that can't be read leaves both stored lists empty
                try {
                    // The typed read through DramaListType yields a list of DramaKey; any
                    // exception from the conversion is swallowed and list stays null.
                    list = result.getValue(DramaListType())
                } catch (_: Exception) {
                }
                val mMKV = MMKV.defaultMMKV()
                var value: String? = null
                // recommend_ids receives the IDs of every key in list order, or null when the read
                // failed.
                mMKV.putString("recommend_ids", list?.joinToString(transform = { stateHolder ->
                    stateHolder.dramaId
                }))
                val mMKV2 = MMKV.defaultMMKV()
                // recommend_new is filled only when the list exists, keeping just the keys whose
                // type equals 1; otherwise value stays null and null is what gets stored.
                list?.let { newDramaList ->
                    val filtered = newDramaList.filter { stateHolder ->
                        stateHolder.type == 1
                    }
                    value = filtered.joinToString(transform = { stateHolder ->
                        stateHolder.dramaId
                    })
                }
                mMKV2.putString("recommend_new", value)
                return Unit
            }
            10 -> {
                // Arities 10 and 11 behave the same: p1 must be a DramaKey, and its dramaId is
                // returned, the only non-Unit results of this class.
                val stateHolder = p1 as DramaKey
                return stateHolder.dramaId
            }
            11 -> {
                val stateHolder = p1 as DramaKey
                return stateHolder.dramaId
            }
            12 -> {
                val imageView = p1 as ImageView
                // Arities 12, 15 and 16 only swap the image, to a down arrow, an up arrow or a
                // right chevron, leaving size and margins alone.
                imageView.setImageResource(R.drawable.ic_arrow_drop_down)
                return Unit
            }
            13 -> {
                val textView = p1 as TextView
                // The top margin comes from resolveColor with -20, the only negative argument
                // given to that call in this class.
                LayoutHelper.setMargins(
                    textView,
                    top = AppCallbacks.resolveColor(textView, "\$this\$textView", -20)
                )
                textView.setText(R.string.app_name)
                LayoutHelper.setFontWeight(textView, 900)
                textView.setTextColor(Color.WHITE)
                textView.setTextSize(32f)
                return Unit
            }
            14 -> {
                val textView = p1 as TextView
                LayoutHelper.setMargins(
                    textView,
                    top = AppCallbacks.resolveColor(textView, "\$this\$textView", 4)
                )
                // The ad label is gold 12sp text at weight 400, with a top margin from
                // resolveColor with 4.
                textView.setTextColor(getColorCompat(R.color.gold, textView))
                textView.setTextSize(12f)
                LayoutHelper.setFontWeight(textView, 400)
                textView.setText(R.string.ad_label)
                return Unit
            }
            15 -> {
                val imageView = p1 as ImageView
                imageView.setImageResource(R.drawable.ic_arrow_drop_up)
                return Unit
            }
            16 -> {
                val imageView = p1 as ImageView
                imageView.setImageResource(R.drawable.ic_baseline_chevron_right)
                return Unit
            }
            17 -> {
                val textView = p1 as TextView
                // No-results message: a top margin from resolveColor with 38, 24dp side padding,
                // and centred 24sp text so wrapped lines stay centred.
                LayoutHelper.setMargins(
                    textView,
                    top = AppCallbacks.resolveColor(textView, "\$this\$textView", 38)
                )
                textView.setPadding(
                    24.dp,
                    0.dp,
                    24.dp,
                    0.dp
                )
                textView.setTextColor(Color.WHITE)
                LayoutHelper.setFontWeight(textView, 600)
                textView.setTextSize(24f)
                textView.setText(R.string.no_results)
                textView.setGravity(Gravity.CENTER)
                return Unit
            }
            18 -> {
                val textView = p1 as TextView
                // The load-error message matches arity 17 except for a fixed 24dp top margin and
                // 18sp text.
                LayoutHelper.setMargins(
                    textView,
                    top = 24.dp
                )
                textView.setPadding(
                    24.dp,
                    0.dp,
                    24.dp,
                    0.dp
                )
                textView.setTextColor(Color.WHITE)
                LayoutHelper.setFontWeight(textView, 600)
                textView.setTextSize(18f)
                textView.setText(R.string.unable_to_load_dramas)
                textView.setGravity(Gravity.CENTER)
                return Unit
            }
            21 -> {
                // Casts to ShapeableImageView, so a plain ImageView throws here; the image is
                // center-cropped and its corners rounded to 12dp, against 8dp in arity 26.
                val imageView = p1 as ShapeableImageView
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                setCornerRadius(imageView, 12.dpFloat)
                return Unit
            }
            22 -> {
                val imageView = p1 as ImageView
                LayoutHelper.setMargins(
                    imageView,
                    right = 10.dp,
                    bottom = 10.dp
                )
                imageView.setImageResource(R.drawable.ic_short_drama)
                return Unit
            }
            23 -> {
                val view = p1 as View
                view.setBackgroundColor(-16777216)
                return Unit
            }
            24 -> {
                val textView = p1 as TextView
                LayoutHelper.setMargins(
                    textView,
                    AppCallbacks.resolveColor(textView, "\$this\$textView", 16),
                    15.dp
                )
                textView.setText(R.string.home_my_favorites)
                textView.setTextSize(20f)
                textView.setTextColor(Color.WHITE)
                LayoutHelper.setFontWeight(textView, 600)
                return Unit
            }
            25 -> {
                val textView = p1 as TextView
                LayoutHelper.setMargins(
                    textView,
                    AppCallbacks.resolveColor(textView, "\$this\$textView", 4)
                )
                // Large grey italic text in the sans-serif-black family at 48sp, with letter
                // spacing of -0.05em drawing the glyphs slightly closer together.
                textView.setTextSize(48f)
                textView.setTextColor(Color.parseColor("#A0A0A0"))
                textView.setTypeface(
                    Typeface.create("sans-serif-black", Typeface.ITALIC)
                )
                textView.setGravity(Gravity.CENTER)
                textView.setLetterSpacing(-0.05f)
                return Unit
            }
            26 -> {
                val imageView = p1 as ShapeableImageView
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                setCornerRadius(imageView, 8.dpFloat)
                return Unit
            }
            27 -> {
                val textView = p1 as TextView
                LayoutHelper.setMargins(
                    textView,
                    AppCallbacks.resolveColor(textView, "\$this\$textView", 16),
                    15.dp,
                    4.dp
                )
                textView.setTextColor(Color.WHITE)
                textView.setTextSize(14f)
                LayoutHelper.setFontWeight(textView, 400)
                // Title text is capped at two lines and ends with an ellipsis when it runs longer.
                textView.setMaxLines(2)
                textView.setEllipsize(TextUtils.TruncateAt.END)
                return Unit
            }
            28 -> {
                val textView = p1 as TextView
                LayoutHelper.setMargins(
                    textView,
                    AppCallbacks.resolveColor(textView, "\$this\$textView", 16),
                    8.dp
                )
                textView.setPadding(
                    5.dp,
                    2.dp,
                    8.dp,
                    2.dp
                )
                textView.setTextColor(getColorCompat(R.color.colorAccent, textView))
                textView.setTextSize(12f)
                LayoutHelper.setFontWeight(textView, 600)
                // The fire icon is placed at the relative start, so it moves to the right in
                // right-to-left layouts, with 2dp between icon and text, over a 10dp rounded
                // #232023 background.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_tag_fire, 0, 0, 0)
                textView.setCompoundDrawablePadding(2.dp)
                DrawableUtils.setRoundedBackground(
                    textView,
                    10.dpFloat,
                    fillColor = Color.parseColor("#232023")
                )
                return Unit
            }
            else -> {
                // Every arity without its own case, among them 5, 19, 20 and any value above 28 or
                // below 0, ends here, so p1 must then be a ViewPager2 or the cast throws.
                val viewPager2 = p1 as ViewPager2
                viewPager2.setAdapter(HomeTabAdapter())
                // A fresh HomeTabAdapter and a new TabPageChangeCallback are created per call;
                // running this twice on one pager registers a second callback, since ViewPager2
                // keeps every callback registered with it.
                viewPager2.registerOnPageChangeCallback(HomeHeaderView.TabPageChangeCallback())
                return Unit
            }
        }
    }
}
