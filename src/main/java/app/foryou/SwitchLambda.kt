package app.foryou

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

import account.AccountSettingFragment
import account.GridPanel
import account.GridPanelAdapter
import account.ProfileFragment
import account.ProfileSync
import account.SettingFragment
import account.SubscribeFragment

import auth.AccountUser
import auth.ProfileResponse

import billing.PaywallAction
import billing.PaywallTracker
import billing.VipState
import billing.VipStatus

import com.selnodex.models.SelnodexProfile
import com.google.firebase.datastorage.JavaDataStorage
import com.google.firebase.heartbeatinfo.HeartBeatInfoStorage
import com.google.firebase.sessions.SessionData
import com.google.firebase.sessions.SessionDataSerializer
import com.cydetro.movie.selnodex.SelnodexActivity
import com.cydetro.movie.login.LoginView
import com.cydetro.movie.room.EpisodeEntity

import data.Section
import data.SectionItem
import data.SectionType

import detail.DetailFragment
import dialogs.SignInPromptView
import home.DramaListFragment
import home.ForYouFragment
import home.HomeFragment
import home.NewReleaseFragment
import sync.DataSync
import titles.TextTitles
import ui.Dimens
import ui.updateMargins

import java.util.Collections

import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorImpl
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.AbstractJsonTreeEncoder

/**
 * Dispatches on kind to one of 29 unrelated callbacks. The target and argument are cast to the
 * types that branch expects, so a mismatched pair throws ClassCastException. Any kind above 28
 * falls through to the paywall-close branch.
 */
class SwitchLambda(
    val target: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (this.kind) {
            0 -> {
                return EpisodeStarLayout.bindEpisode(
                    target as EpisodeStarLayout,
                    value as EpisodeEntity?
                )
            }

            1 -> {
                val list = target as ArrayList<String>
                val str = value as String
                list.add(str)
                return Unit
            }

            2 -> {
                val splitter = target as SerialDescriptorImpl
                val index = value as Int
                // index must be below the element count, or the lookup throws.
                return splitter.elementNames[index] + ": " + splitter.elementDescriptors[index]
                    .serialName
            }

            3 -> {
                val textTitles = target as TextTitles
                val textView = value as TextView?
                return TextTitles.styleContentText(
                    textTitles,
                    textView
                )
            }

            4 -> {
                val migration = target as ObjectSerializer<*>
                val generator = value as ClassSerialDescriptorBuilder
                generator.annotations = migration._annotations
                return Unit
            }

            5 -> {
                val delegate = target as PluginGeneratedSerialDescriptor
                val index = value as Int
                return delegate.names[index] + ": " + delegate.getElementDescriptor(index)
                    .serialName
            }

            6 -> {
                val set = target as TripleSerializer<*, *, *>
                val descriptorGenerator = value as ClassSerialDescriptorBuilder
                // Element order fixes the descriptor indices 0, 1 and 2.
                descriptorGenerator.element("first", set.aSerializer.descriptor)
                descriptorGenerator.element("second", set.bSerializer.descriptor)
                descriptorGenerator.element("third", set.cSerializer.descriptor)
                return Unit
            }

            7 -> {
                val bVar = target as SignInPromptView
                value as View
                bVar.dismiss()
                return Unit
            }

            8 -> {
                val vpsAdapter = target as DramaListFragment
                val recyclerView = value as RecyclerView
                recyclerView.adapter = vpsAdapter.adapter
                recyclerView.addItemDecoration(
                    DramaListFragment.ItemSpacing()
                )
                return Unit
            }

            9 -> {
                val forYouFragment = target as ForYouFragment
                val selnodexProfile = value as SelnodexProfile?
                forYouFragment.vipEntry.visibility =
                    if (VipStatus.isVip(selnodexProfile)) 8 else 0
                return Unit
            }

            10 -> {
                val newReleaseFragment = target as NewReleaseFragment
                val sections = value as List<*>?
                val section = sections!!.firstOrNull {
                    (it as Section).type == SectionType.NEW_RELEASE_2
                } as Section?
                // Items of the new-release section are re-tagged for the "new" tab
                val items = (section?.data as? List<*>)?.map {
                    val item = it as SectionItem
                    SectionItem(SectionType.TAB_NEW, item.content, item.extra)
                }
                newReleaseFragment.adapter.submitList(items)
                return Unit
            }

            11 -> {
                val homeFragment = target as HomeFragment
                val recyclerView = value as RecyclerView
                // The list starts 12dp below the combined top inset and tab bar height.
                val dimen = ForYouFragment.topInset + ForYouFragment.tabBarHeight
                recyclerView.updateMargins(
                    top = Dimens.dp(12) + dimen
                )
                recyclerView.adapter = homeFragment.adapter
                recyclerView.addItemDecoration(
                    HomeFragment.ItemSpacing()
                )
                return Unit
            }

            12 -> {
                val vpsEject = target as AbstractJsonTreeEncoder
                val uid = value as JsonElement
                // Writes the element under the innermost tag. last() throws when the tag stack is
                // empty.
                vpsEject.a0(
                    uid,
                    vpsEject.tagStack.last()
                )
                return Unit
            }

            13 -> {
                val hasEject = target as Ref.ObjectRef<JsonElement>
                val uid = value as JsonElement
                hasEject.element = uid
                return Unit
            }

            14 -> {
                val spacePlayerBinderListener = target as KSerializer<*>
                value as List<*>
                // The argument list is ignored and the same serializer is returned.
                return spacePlayerBinderListener
            }

            15 -> {
                val vipPurchaseDialog = target as LoginView
                val dialogFragment = value as AccountUser?
                if (dialogFragment != null && !dialogFragment.isAnonymous()) {
                    vipPurchaseDialog.dismiss()
                }
                return Unit
            }

            16 -> {
                val preferenceDataStoreFile = target as JavaDataStorage
                val context = value as Context
                val dataStore1 = preferenceDataStoreFile.name
                // Moves the SharedPreferences file of the same name into this DataStore.
                return listOf(SharedPreferencesMigration(context, dataStore1))
            }

            17 -> {
                val sessionFirelogPublisherImpl = target as SessionDataSerializer
                val e = value as CorruptionException
                Log.w(
                    "FirebaseSessions",
                    "CorruptionException in session data DataStore",
                    e
                )
                // Corrupt session data is replaced with a freshly generated session instead of
                // propagating the failure.
                return SessionData(
                    sessionFirelogPublisherImpl.sessionGenerator.generateNewSession(null)
                )
            }

            18 -> {
                val singleton = value
                val collection = target as AbstractCollection<*>
                // Comparing by identity keeps a collection that contains itself from recursing
                // forever in toString.
                return if (singleton === collection) "(this Collection)" else singleton
                    .toString()
            }

            19 -> {
                val any = target as AbstractMap<*, *>
                val entry = value as Map.Entry<*, *>
                val key = entry.key
                // The same self-reference guard is applied to both key and value. For example, a
                // map holding itself as a value prints "k=(this Map)".
                val str: String =
                    if (key === any) "(this Map)" else key.toString()
                val value2 = entry.value
                val str2: String =
                    if (value2 === any) "(this Map)" else value2.toString()
                return "$str=$str2"
            }

            20 -> {
                val kTypeProjection = target as TypeReference
                val typeProjection = value as KTypeProjection
                val v1: String
                // A null variance is a star projection. Otherwise the type is prefixed by its
                // variance, for example OUT over String gives "out " plus the type's string form.
                v1 = if (typeProjection.variance == null) {
                    "*"
                } else {
                    val kTypeImpl = typeProjection.type as? TypeReference
                    val d = kTypeImpl?.asString(true)
                    val t = d ?: typeProjection.type.toString()
                    when (typeProjection.variance!!) {
                        KVariance.INVARIANT -> t
                        KVariance.IN -> "in $t"
                        KVariance.OUT -> "out $t"
                    }
                }
                return v1
            }

            21 -> {
                val subscribeFragment = target as SubscribeFragment
                var selnodexProfile = value as SelnodexProfile?
                subscribeFragment.vipBanner.visibility =
                    if (VipStatus.isVip(selnodexProfile)) 8 else 0
                return Unit
            }

            22 -> {
                val privacySheetBottomInteractive = target as ProfileSync
                val profileResponse = value as ProfileResponse
                // The VIP state is refreshed before the stored user is replaced, and syncing runs
                // last.
                VipState.refresh()
                val userRepo = privacySheetBottomInteractive.userRepo
                userRepo.updateUser(
                    profileResponse.getUserInfo()
                )
                DataSync.sync()
                return Unit
            }

            23 -> {
                val settingFragment = target as SettingFragment
                val it = value as View
                val v2 = settingFragment.headerView
                // True for every view except the header.
                return it != v2
            }

            24 -> {
                val settingFragment = target as AccountSettingFragment
                val it2 = value as View
                val v3 = settingFragment.headerView
                return it2 != v3
            }

            25 -> {
                val that = target as GridPanel
                val rvListPager = value as RecyclerView
                rvListPager.setPadding(
                    Dimens.dp(13.5),
                    0,
                    Dimens.dp(13.5),
                    Dimens.dp(10)
                )
                // With clipping off, rows scroll into the side and bottom padding. The grid has 5
                // columns.
                rvListPager.setClipToPadding(false)
                val adapter = GridPanelAdapter()
                adapter.callback = that.callback
                rvListPager.setAdapter(adapter)
                rvListPager.setLayoutManager(
                    GridLayoutManager(
                        rvListPager.getContext(),
                        5
                    )
                )
                return Unit
            }

            26 -> {
                val that2 = target as ProfileFragment
                val it3 = value as View
                // True for every view except the header and footer.
                return !(it3 == that2.headerView || it3 == that2.footerView)
            }

            27 -> {
                val composeFragment = target as DetailFragment
                val bool = value as Boolean
                composeFragment.loadingView.visibility =
                    if (bool) 8 else 0
                return Unit
            }

            28 -> {
                val disclaimerPolicySP = target as HeartBeatInfoStorage
                val store = value as MutablePreferences
                val k2 = HeartBeatInfoStorage.HEART_BEAT_COUNT_TAG
                var i = 0L
                // Keep only today's date in each stored set and count the kept sets
                for (entry3 in store.asMap().entries) {
                    if (entry3.value is Set<*>) {
                        val key3 = entry3.key as Preferences.Key<Set<String>>
                        val value3 = entry3.value as Set<*>
                        // The date is recomputed for every entry, so a run crossing midnight can
                        // compare entries against different days.
                        val b = disclaimerPolicySP.getFormattedDate(
                            System.currentTimeMillis()
                        )
                        if (value3.contains(b)) {
                            val b3 = HashSet<String>(1)
                            b3.add(b)
                            store[key3] = Collections.unmodifiableSet(b3)
                            i++
                        } else {
                            store.remove(key3)
                        }
                    }
                }
                // A zero count removes the count key rather than storing 0.
                if (i == 0L) {
                    store.remove(k2)
                } else {
                    store[k2] = i
                }
                // The edit is made in place on the given preferences, so nothing is returned.
                return null
            }

            else -> {
                val activity = target as SelnodexActivity
                val z = value as Boolean
                PaywallTracker.trackEvent(
                    activity.scenario,
                    PaywallAction.CLOSE
                )
                PaywallTracker.reportEvent(
                    activity.scenario,
                    PaywallAction.CLOSE
                )
                // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. The close is tracked and
                // reported before finishing.
                activity.setResult(if (z) -1 else 0)
                activity.finish()
                return Unit
            }
        }
    }
}
