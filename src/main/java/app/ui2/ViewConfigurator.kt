/*
 * Applies one of many fixed setup blocks, chosen by origin at construction, to whatever object
 * invoke receives. Each branch casts the argument to the type it needs, so passing the wrong kind
 * of object for an origin fails with a ClassCastException. Most branches style a TextView,
 * ImageView or plain View with padding, colors, text size and weight. Origins 11 to 16 instead
 * treat the argument as a Context and open a screen or send feedback, and origin 5 ignores its
 * argument and only logs an analytics event.
 */
package app.ui2

import android.content.Intent
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.imageview.ShapeableImageView
import com.ss.ttvideoengine.debugtool2.R
import com.cydetro.movie.AboutActivity
import com.cydetro.movie.PrivacyActivity
import com.cydetro.movie.TransactionHistoryActivity
import com.cydetro.movie.display.DisplayActivity
import com.cydetro.movie.mylist.MyListActivity
import com.tencent.mmkv.MMKV
import analytics2.AnalyticsLogger
import app.share.sendFeedbackEmail
import app.ui.applyPaddingInsets
import app.ui.dp
import app.ui.dpF
import app.ui.getColorCompat
import app.ui.roundedBackground
import app.ui.setCornerRadius
import app.ui.setFontWeight
import app.ui.setPaddingDp

/** Shared setup blocks for views and settings items, selected by [origin]. */
class ViewConfigurator(val origin: Int) : Function1<Any, Unit> {

    override fun invoke(view: Any) {
        // Any origin outside 0 to 28, negative values included, lands in the else branch and is
        // cast to ViewPager2, which gets 10dp of top padding.
        when (origin) {
            0 -> (view as TextView).run {
                setPadding(40.dp, 0, 40.dp, 0)
                // This branch applies the same setup as LabelView's label.
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(getColorCompat(R.color.text_secondary, this))
                setLineSpacing(0f, 1.2f)
            }

            1 -> (view as ShapeableImageView).run {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setCornerRadius(5.dpF)
            }

            // Caps the text at two lines and ends anything longer with an ellipsis.
            2 -> (view as TextView).run {
                setPaddingDp(top = 5.dp)
                setTextColor(Color.WHITE)
                textSize = 14f
                setFontWeight(600)
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            }

            3 -> (view as TextView).run {
                setPaddingDp(top = 4.dp)
                setTextColor(getColorCompat(R.color.text_secondary, this))
                textSize = 12f
            }

            // Sets its own sign-out text, so the caller supplies no string; the background is a
            // 10dp-radius rounded shape in the divider color.
            4 -> (view as TextView).run {
                setPaddingDp(left = 16.dp, right = 16.dp, bottom = 8.dp)
                gravity = Gravity.CENTER
                textSize = 16f
                setTextColor(Color.WHITE)
                setText(R.string.sign_out)
                roundedBackground(10.dpF, color = getColorCompat(R.color.divider, this))
            }

            5 -> {
                // The argument is never read in this branch, so any object can be passed; calling
                // it only records the remote config success event.
                AnalyticsLogger.logEvent("remote_config_success")
            }

            // The window background is set first, then applyPaddingInsets adjusts the padding of
            // the same view.
            6 -> (view as View).run {
                setBackgroundColor(getColorCompat(R.color.window_background, this))
                applyPaddingInsets()
            }

            7 -> (view as ImageView).run {
                setPaddingDp(16.dp, 24.dp)
            }

            8 -> (view as TextView).run {
                setPaddingDp(10.dp); setTextColor(
                    Color.WHITE
                ); textSize = 16f; setFontWeight(600)
            }

            // VIP visibility is read from MMKV only when this runs, so a later change to
            // "selnodex_vip" shows only after the view is configured again.
            9 -> (view as ImageView).run { setPaddingDp(10.dp, 8.dp); setImageResource(R.drawable.ic_vip_crown); visibility = if (MMKV.defaultMMKV().getBoolean("selnodex_vip", false)) View.VISIBLE else View.GONE }

            10 -> (view as TextView).run {
                setPaddingDp(
                    right = 12.dp
                ); setText(R.string.log_in); setTextColor(Color.WHITE); textSize = 10f
                gravity = Gravity.CENTER_VERTICAL; setFontWeight(600)
                setBackgroundResource(R.drawable.bg_recommend_middle)
            }

            // Origins 11 to 16 cast the argument to Context and need one that can start
            // activities; here the analytics event is logged only after startActivity returns, so
            // a failing start records nothing.
            11 -> (view as Context).run {
                startActivity(Intent(this, MyListActivity::class.java))
                AnalyticsLogger.logEvent("me_mylist_click")
            }

            12 -> (view as Context).run {
                startActivity(
                    Intent(
                        this,
                        TransactionHistoryActivity::class.java
                    )
                )
            }

            // Opens the display screen and then logs the language-settings access event, in the
            // same start-then-log order as origin 11.
            13 -> (view as Context).run {
                startActivity(Intent(this, DisplayActivity::class.java))
                AnalyticsLogger.logEvent("setting_language_access")
            }

            // Delegates entirely to sendFeedbackEmail with the same context and starts no activity
            // here.
            14 -> (view as Context).run { sendFeedbackEmail(this) }

            15 -> (view as Context).run {
                startActivity(
                    Intent(
                        this,
                        PrivacyActivity::class.java
                    )
                )
            }

            16 -> (view as Context).run {
                startActivity(
                    Intent(
                        this,
                        AboutActivity::class.java
                    )
                )
            }

            // The 12dp compoundDrawablePadding spaces the text from any compound drawable set on
            // this view.
            17 -> (view as TextView).run {
                setPaddingDp(28.dp); gravity =
                    Gravity.CENTER_VERTICAL; textSize = 14f; compoundDrawablePadding =
                    12.dp; setTextColor(Color.WHITE)
            }

            18 -> (view as TextView).run {
                setPaddingDp(right = 20.dp); gravity =
                    Gravity.CENTER_VERTICAL; textSize = 12f; setTextColor(
                    getColorCompat(
                        R.color.text_secondary, this
                    )
                )
            }

            19 -> (view as ImageView).run {
                setPaddingDp(top = 16.dp); setImageResource(R.drawable.ic_dialog_top)
            }

            // Origins 19 and 20 set their own image and title text, so they need no content from
            // the caller.
            20 -> (view as TextView).run {
                setPaddingDp(top = 24.dp); setText(
                    R.string.dialog_title
                ); setTextColor(Color.WHITE); textSize = 20f; setFontWeight(600)
            }

            21 -> (view as TextView).run {
                setPaddingDp(
                    26.dp,
                    16.dp
                ); setTextColor(Color.WHITE); textSize = 20f; setFontWeight(600)
            }

            // Origins 22, 23 and 24 repeat the setups of OverlayCardView's icon, close button and
            // title views, with the same padding, drawables and text style.
            22 -> (view as ImageView).run {
                setPaddingDp(bottom = 10.dp); setImageResource(R.drawable.ic_overlay_card)
            }

            23 -> (view as ImageView).run { setImageResource(R.drawable.ic_close_white) }

            24 -> (view as TextView).run {
                setPaddingDp(
                    bottom = 8.dp
                ); setTextColor(Color.WHITE); setFontWeight(600); textSize = 14f
            }

            25 -> (view as ImageView).run { setPaddingDp(top = 12.dp); setImageResource(R.drawable.ic_dialog_header) }

            // Unlike most text branches, this one also sets its text, the episode list heading.
            26 -> (view as TextView).run {
                setPaddingDp(
                    16.dp,
                    14.dp
                ); setTextColor(Color.WHITE); textSize = 16f; setFontWeight(600); setText(
                    R.string.episode_list
                )
            }

            27 -> (view as TextView).run {
                setPaddingDp(
                    12.dp
                ); setTextColor(getColorCompat(R.color.text_secondary, this)); textSize = 12f
            }

            // Works on any View: three padding values and the divider color as background.
            28 -> (view as View).run {
                setPaddingDp(16.dp, 10.dp, 16.dp); setBackgroundColor(
                    getColorCompat(
                        R.color.divider, this
                    )
                )
            }

            else -> (view as ViewPager2).run { setPaddingDp(top = 10.dp) }
        }
    }
}
