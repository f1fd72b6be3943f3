/*
 * Adapts one function type to many small callbacks, each picked by the integer kind. Each branch
 * casts the stored target and the incoming value. It then does one of three things: it changes the
 * target (a list append, a ref assignment, view visibility or RecyclerView setup), returns a
 * derived value (a string form, a filter boolean or the serializer itself), or closes the
 * activity. The object holds only its two constructor values, and both are read-only, so one
 * instance always runs the same branch.
 */
package app.foryou

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.shortvideo.StarLikeContainer
import app.ui.DimenUtils
import app.ui2.CoinBalanceLayout
import app.ui2.EpisodeListAdapter
import app.ui2.EpisodePageAdapter
import app.ui2.EpisodePanel
import app.ui2.TabbedPagerView

import paywall.EventLevel
import paywall.PaywallManager
import paywall.ProfileNativeCheck
import paywall.logIapEvent
import paywall.logSubscriptionEvent

import com.selnodex.models.SelnodexProfile
import com.cydetro.movie.selnodex.SelnodexActivity

import kotlin.jvm.internal.Ref

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement

/**
 * Dispatches on kind to one of several unrelated callbacks. The target and argument are cast to
 * the types that branch expects, so a mismatched pair throws ClassCastException. Any kind not
 * listed falls through to the paywall-close branch.

 */
class SwitchLambda(
    val target: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (this.kind) {
            1 -> {
                // Kind 1 appends each received string to the captured list, so repeated calls
                // accumulate in call order and duplicates are kept.
                val list = target as ArrayList<String>
                val item = value as String
                list.add(item)
                return Unit
            }

            13 -> {
                // Kind 13 writes into the shared Ref so the caller can read the element after the
                // lambda runs; each call overwrites the previous one.
                val hasEject = target as Ref.ObjectRef<JsonElement>
                val uid = value as JsonElement
                hasEject.element = uid
                return Unit
            }

            14 -> {
                val spacePlayerBinderListener = target as KSerializer<*>
                // The cast only checks that the value is a List. Its contents are ignored, so the
                // same serializer is returned for any list, including an empty one.
                value as List<*>
                return spacePlayerBinderListener
            }

            18 -> {
                val singleton = value
                val collection = target as AbstractCollection<*>
                // The placeholder stops toString from recursing when a collection contains itself;
                // a list holding itself renders that element as "(this Collection)". A null
                // element prints as "null".
                return if (singleton === collection) "(this Collection)" else singleton
                    .toString()
            }

            19 -> {
                val any = target as AbstractMap<*, *>
                val entry = value as Map.Entry<*, *>
                val key = entry.key
                // Key and value are checked separately, so an entry with key "a" whose value is
                // the map itself renders as "a=(this Map)".
                val keyText: String =
                    if (key === any) "(this Map)" else key.toString()
                val entryValue = entry.value
                val valueText: String =
                    if (entryValue === any) "(this Map)" else entryValue.toString()
                return "$keyText=$valueText"
            }

            21 -> {
                val subscribeFragment = target as CoinBalanceLayout
                // 8 and 0 are View.GONE and View.VISIBLE, so the action view is hidden when isVip
                // reports a VIP profile and shown otherwise.
                var selnodexProfile = value as SelnodexProfile?
                subscribeFragment.actionView.visibility =
                    if (ProfileNativeCheck.isVip(selnodexProfile)) 8 else 0
                return Unit
            }

            23 -> {
                val pagerView = target as TabbedPagerView
                val it = value as View
                // True for every view except the pager, which is measured last.
                return it != pagerView.pager
            }

            24 -> {
                val panel = target as EpisodePanel
                val child = value as View
                // This is the same filter as kind 23, applied to the episode panel: every child
                // except its pager passes.
                return child != panel.pager
            }

            25 -> {
                val that = target as EpisodePageAdapter
                val rvListPager = value as RecyclerView
                // Kind 25 prepares a page's list with 13.5dp side padding and 10dp bottom padding.
                // Clipping to padding is turned off, so items can scroll into the padded area.
                rvListPager.setPadding(
                    DimenUtils.dp(13.5),
                    0,
                    DimenUtils.dp(13.5),
                    DimenUtils.dp(10)
                )
                rvListPager.setClipToPadding(false)
                val adapter = EpisodeListAdapter()
                // The owner's callback is read once, at the moment this page is set up.
                adapter.dismissCallback = that.dismissCallback
                rvListPager.setAdapter(adapter)
                // This sets a five-column grid for the episode list.
                rvListPager.setLayoutManager(
                    GridLayoutManager(
                        rvListPager.getContext(),
                        5
                    )
                )
                return Unit
            }

            27 -> {
                val container = target as StarLikeContainer
                val hidden = value as Boolean
                // True hides the content with GONE, so it takes no layout space; false shows it.
                container.content.visibility =
                    if (hidden) View.GONE else View.VISIBLE
                return Unit
            }

            else -> {
                val activity = target as SelnodexActivity
                val ok = value as Boolean
                // Both the IAP and the subscription event are logged with the activity's scenario
                // at CLOSE level.
                logIapEvent(
                    activity.scenario,
                    EventLevel.CLOSE
                )
                logSubscriptionEvent(
                    activity.scenario,
                    EventLevel.CLOSE
                )
                // The close is tracked and reported before finishing.
                activity.setResult(if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED)
                activity.finish()
                return Unit
            }
        }
    }
}
