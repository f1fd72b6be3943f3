/*
 * Configures individual views and runs the click actions wired onto them, with the constructor's
 * integer choosing which branch a call executes. Setup branches cast the receiver to an ImageView,
 * TextView or ViewPager2, style it, and attach a new ViewInitializer with another id as its click
 * action. Action branches ignore the receiver and open screens, log analytics events, write a
 * preference flag or leave the screen. The setup call must run before its click action can fire,
 * and the caller must pass a receiver of the type its branch casts to, or the cast throws
 * ClassCastException. The only state the branches share is the held context.
 */
package app.ui.layout

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import app.ui.DimenUtils
import app.ui.DrawableUtils
import app.ui.LayoutHelper
import app.ui.applyMarginInsets
import app.ui.getColorCompat
import app.ui.getStringCompat
import app.ui.setClickAction

import app.ui2.TabbedPagerView
import app.ui2.UrlPagerAdapter
import app.ui2.createEpisodeSheet

import app.callbacks2.AppCallbacks

import app.popup.WishlistLauncher

import analytics2.AnalyticsLogger

import com.cydetro.movie.AppConstants
import com.cydetro.movie.MainActivity
import com.cydetro.movie.R
import com.cydetro.movie.selnodex.SelnodexActivity
import com.cydetro.movie.login.LoginActivity

import com.tencent.mmkv.MMKV

import paywall.PaywallManager

import scenario.PaywallScenario

// Sets up a view or runs a click action; [actionId] selects which one.
class ViewInitializer(
    @JvmField val context: Context,
    @JvmField val actionId: Int
) : (Any) -> Unit {
    /**
     * The receiver's required type depends on actionId. Click-action ids such as 1, 5, 6, 9, 11,
     * 16, 18 and 21 never read it, so any object works for them.
     */
    override fun invoke(receiver: Any) {
        when (actionId) {
            // Styles an icon and makes a tap run id 1. The 24dp padding on all four sides makes
            // the view 48dp larger on each axis than its drawable.
            0 -> {
                val view = receiver as ImageView
                LayoutHelper.setLayoutParams(
                    view,
                    0,
                    DimenUtils.dp(-18),
                    0,
                    0,
                    13
                )
                val padding = DimenUtils.dp(24)
                view.setPadding(padding, padding, padding, padding)
                view.setImageResource(R.drawable.play_ic_cta_redeem)
                DrawableUtils.applyRipple(view)
                view.setClickAction(ViewInitializer(context, 1))
                applyMarginInsets(13, view)
            }

            // Ids 1 and 2 behave the same way. They call ejectWidgetState only when the context is
            // a MainActivity, and do nothing otherwise.
            1 -> {
                (context as? MainActivity)?.ejectWidgetState()
            }

            2 -> {
                (context as? MainActivity)?.ejectWidgetState()
            }

            3 -> {
                val view = receiver as ImageView
                LayoutHelper.setLayoutParams(
                    view,
                    0,
                    0,
                    DimenUtils.dp(6),
                    0,
                    11
                )
                val padding = DimenUtils.dp(10)
                view.setPadding(padding, padding, padding, padding)
                view.setImageResource(R.drawable.play_ic_reward)
                applyMarginInsets(13, view)
                view.setClickAction(ViewInitializer(context, 5))
            }

            // Unlike ids 0 and 3, this branch sets no layout params. It keeps whatever the parent
            // gave the view.
            4 -> {
                val view = receiver as ImageView
                val padding = DimenUtils.dp(6)
                view.setPadding(padding, padding, padding, padding)
                view.setImageResource(R.drawable.play_ic_invite_rewards)
                // The icon is hidden whenever PaywallManager reports purchases, so its click
                // action, id 6, can only be reached by users without them.
                view.visibility = if (PaywallManager.hasPurchases()) View.GONE else View.VISIBLE
                view.setClickAction(ViewInitializer(context, 6))
            }

            // The checkin_pageshow event is logged only when the context is a MainActivity. The
            // homepage_checkin_access event below is logged in every case.
            5 -> {
                val activity = context as? MainActivity
                if (activity != null) {
                    activity.ejectWidgetState()
                    AnalyticsLogger.logEvent("checkin_pageshow")
                }
                AnalyticsLogger.logEvent("homepage_checkin_access")
                val mmkv = MMKV.defaultMMKV()
                // The flag is written only when the key is absent. An existing daily_guide value,
                // even false, is left unchanged.
                if (!mmkv.containsKey("daily_guide")) {
                    mmkv.putBoolean("daily_guide", true)
                }
            }

            6 -> {
                AnalyticsLogger.logEvent("homepage_pro_click")
                // Opens SelnodexActivity with the HOME scenario. Id 9 opens the same screen with
                // the ME scenario.
                SelnodexActivity.start(context, PaywallScenario.HOME, null)
            }

            7 -> {
                val view = receiver as TextView
                LayoutHelper.setLayoutParams(
                    view,
                    0,
                    AppCallbacks.resolveColor(view, "\$this\$textView", 8),
                    0,
                    0,
                    13
                )
                // The version name from AppConstants is put into the android_version format
                // string.
                view.text = context.getString(R.string.android_version, AppConstants.versionName())
                view.textSize = 14f
                view.setTextColor(Color.WHITE)
            }

            8 -> {
                val view = receiver as TextView
                LayoutHelper.setLayoutParams(
                    view,
                    0, 0, DimenUtils.dp(16), 0, 11
                )
                view.setPadding(DimenUtils.dp(16), 0, DimenUtils.dp(16), DimenUtils.dp(2))
                view.setTextColor(Color.WHITE)
                view.textSize = 16f
                LayoutHelper.setFontWeight(view, 600)
                view.gravity = Gravity.CENTER
                view.setText(R.string.stay_compliant_task_header_vip)
                val corner = DimenUtils.dpf(16)
                // The gradient colours are passed end colour first, then start colour, with a 16dp
                // corner radius.
                DrawableUtils.applyGradient(
                    view,
                    corner,
                    intArrayOf(
                        getColorCompat(R.color.play_gradient_orange_end, view),
                        getColorCompat(R.color.play_gradient_orange_start, view)
                    )
                )
                // This uses the same purchase rule as id 4, so the header and its click action, id
                // 9, disappear once purchases exist.
                view.visibility = if (PaywallManager.hasPurchases()) View.GONE else View.VISIBLE
                view.setClickAction(ViewInitializer(context, 9))
            }

            9 -> {
                SelnodexActivity.start(context, PaywallScenario.ME, null)
            }

            10 -> {
                val view = receiver as TextView
                LayoutHelper.setLayoutParams(
                    view,
                    DimenUtils.dp(16), 0, DimenUtils.dp(16), 0, 10
                )
                view.setPadding(DimenUtils.dp(32), 0, DimenUtils.dp(32), 0)
                view.gravity = Gravity.CENTER
                view.setTextColor(Color.WHITE)
                view.textSize = 14f
                view.includeFontPadding = false
                view.setText(R.string.go_to_login)
                // Draws a white 0.5dp outline with 4dp corners. The null argument leaves the fill
                // colour unset, which id 15 fills instead.
                DrawableUtils.applyBorder(
                    view,
                    DimenUtils.dpf(4),
                    DimenUtils.dp(0.5),
                    Color.WHITE,
                    null,
                    8
                )
                view.setClickAction(ViewInitializer(context, 11))
            }

            // The login screen is started before the analytics event is logged.
            11 -> {
                LoginActivity.start(context)
                AnalyticsLogger.logEvent("login_setting_access")
            }

            12 -> {
                // Builds a two-page pager from the two TabbedPagerView string resources, in that
                // order.
                val pager = receiver as ViewPager2
                val adapter = UrlPagerAdapter(
                    listOf(
                        context.getString(TabbedPagerView.TAB_STYLE_RES),
                        context.getString(TabbedPagerView.TITLE_STYLE_RES)
                    )
                )
                pager.adapter = adapter
                // Swiping is turned off, so the page can change only through code that sets the
                // current item.
                pager.isUserInputEnabled = false
            }

            13 -> {
                val view = receiver as TextView
                LayoutHelper.setLayoutParams(
                    view,
                    DimenUtils.dp(26), DimenUtils.dp(16), DimenUtils.dp(26), 0, 8
                )
                // The app name comes from a different module's R class and is put into the
                // description format string.
                view.text = context.getString(R.string.stay_compliant_vip_desc_retry_1, getStringCompat(com.alex.max.R.string.app_name, view))
                view.setTextColor(Color.WHITE)
                view.textSize = 16f
                view.gravity = Gravity.CENTER
                view.setLineSpacing(DimenUtils.dpf(4), 1f)
            }

            14 -> {
                val view = receiver as TextView
                LayoutHelper.setLayoutParams(
                    view,
                    DimenUtils.dp(26), DimenUtils.dp(4), DimenUtils.dp(26), 0, 8
                )
                view.setTextColor(getColorCompat(R.color.match_check_red, view))
                view.textSize = 16f
                view.text = context.getString(R.string.stay_activated_first_ad_subtitle, getStringCompat(com.alex.max.R.string.app_name, view))
                view.setLineSpacing(DimenUtils.dpf(4), 1f)
            }

            15 -> {
                val view = receiver as TextView
                // Sets margins directly instead of calling setLayoutParams, so whatever layout
                // params the view already has are kept.
                LayoutHelper.setMargins(
                    view,
                    DimenUtils.dp(32), DimenUtils.dp(36), DimenUtils.dp(32), DimenUtils.dp(36)
                )
                view.setText(R.string.update_now)
                view.setTextColor(Color.WHITE)
                view.textSize = 18f
                LayoutHelper.setFontWeight(view, 600)
                view.gravity = Gravity.CENTER
                // Zero stroke width and a null stroke colour leave only the purple fill with 8dp
                // corners.
                DrawableUtils.applyBorder(
                    view,
                    DimenUtils.dpf(8),
                    0,
                    null,
                    getColorCompat(R.color.gradient_purple_end, view),
                    6
                )
                view.setClickAction(ViewInitializer(context, 16))
            }

            // Tries the market: URI first. If no installed app handles it, the
            // ActivityNotFoundException is caught and the https store page for the same package id
            // opens instead.
            16 -> {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")))
                }
            }

            // Hides the view and then attaches id 18. The click action can fire only after
            // something makes the view visible again.
            17 -> {
                (receiver as View).visibility = View.GONE
                receiver.setClickAction(ViewInitializer(context, 18))
            }

            18 -> {
                WishlistLauncher.addToWishlist(context)
            }

            19 -> {
                val view = receiver as ImageView
                LayoutHelper.setLayoutParams(
                    view,
                    0,
                    DimenUtils.dp(42),
                    0,
                    0,
                    13
                )
                val padding = DimenUtils.dp(16)
                view.setPadding(padding, padding, padding, padding)
                view.setImageResource(R.drawable.play_ic_stay_activated_ad_gold_egg)
                // Id 22 has no branch of its own, so a tap falls to the else branch and calls
                // onBackPressed when the context is an Activity.
                view.setClickAction(ViewInitializer(context, 22))
            }

            20 -> {
                val view = receiver as TextView
                LayoutHelper.setLayoutParams(
                    view,
                    DimenUtils.dp(16),
                    0,
                    DimenUtils.dp(16),
                    DimenUtils.dp(34),
                    2
                )
                // The relative padding is smaller on the end side (14dp versus 16dp), where the
                // trailing icon sits.
                view.setPaddingRelative(DimenUtils.dp(16), 0, DimenUtils.dp(14), 0)
                view.setTextColor(Color.WHITE)
                view.textSize = 12f
                LayoutHelper.setFontWeight(view, 600)
                view.gravity = Gravity.CENTER_VERTICAL
                // Puts the more icon at the end edge. Because the relative variant is used, it
                // moves to the left in right-to-left layouts.
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.play_ic_more,
                    0
                )
                view.setBackgroundResource(R.drawable.play_bg_series_header)
                view.setClickAction(ViewInitializer(context, 21))
            }

            21 -> {
                // Builds a fresh episode sheet from the context on every tap and shows it right
                // away.
                createEpisodeSheet(context).show()
            }

            else -> {
                (context as? Activity)?.onBackPressed()
            }
        }
    }
}
