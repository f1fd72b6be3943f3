/*
 * Runs one of several deferred actions chosen by `n`, casting `t` and `u` to the two argument
 * types that action needs; any `n` outside 0 to 28 falls to the y_2 branch. Most branches pass the
 * pair straight to a static method. A few carry their own logic: adding an event to a shared store
 * and then either calling g_2.d at once or scheduling g_2.f, recording which of eleven SDK classes
 * are on the classpath, and completing a Firebase TaskCompletionSource with a value or an
 * exception. Because the casts only happen inside `run`, a wrong pairing of `n`, `t` and `u` shows
 * up as ClassCastException on whichever thread runs this, not when the object is built.
 */
package com.applovin.impl.sdk.e

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Surface
import android.view.View
import com.applovin.impl.sdk.AppLovinError
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAd
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdEventListener
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdLoadListener
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.mediation.adapters.NimbusMediationAdapter
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinPostbackListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging
import com.pandora.ttlicense2.loader.LicenseReader
import com.ss.ttvideoengine.SubDesInfoModelProvider
import com.ss.ttvideoengine.TTVideoEngineImpl
import com.ss.ttvideoengine.fetcher.SubInfoFetcher
import com.ss.ttvideoengine.log.EventSaver
import com.ss.ttvideoengine.preRender.PreRenderController
import com.vungle.ads.r1_2
import com.vungle.ads.y_2
import safety.CrashGuard
import java.util.concurrent.TimeUnit

/**
 * Runnable shared by several call sites; [n] selects which action runs,
 * [t] and [u] carry that action's arguments.
 */
class b0_2(
    @JvmField val n: Int,
    @JvmField val t: Any,
    @JvmField val u: Any,
) : Runnable {
    override fun run() {
        // Each branch reads `t` and `u` once through casts, so whoever builds b0_2 must match
        // their types to `n`; branches 0 to 14 and 22 to 28 pass them on unchanged as the two
        // arguments of a static method.
        when (n) {
            0 -> {
                q_2.a(t as q_2, u as Runnable)
            }

            1 -> {
                com.applovin.impl.sdk.j_2.h(t as com.applovin.impl.sdk.j_2, u as View)
            }
            2 -> {
                com.applovin.impl.sdk.m_2.d(t as com.applovin.impl.sdk.m_2, u as String)
            }
            3 -> {
                com.applovin.impl.sdk.m_2.c(t as com.applovin.impl.sdk.m_2, u as Activity)
            }
            4 -> {
                com.applovin.impl.sdk.nativeAd.e_2.a(
                    t as com.applovin.impl.sdk.nativeAd.e_2,
                    u as AppLovinNativeAdImpl
                )
            }
            5 -> {
                com.applovin.impl.sdk.u_2.b(t as com.applovin.impl.sdk.u_2, u as Long)
            }
            6 -> {
                com.applovin.impl.sdk.utils.f_2.a(t as com.applovin.impl.sdk.utils.f_2, u as Runnable)
            }
            7 -> {
                com.applovin.impl.sdk.utils.m_2.D(t as AppLovinPostbackListener, u as String)
            }
            8 -> {
                com.applovin.impl.sdk.utils.m_2.h(
                    t as com.applovin.sdk.AppLovinAdClickListener,
                    u as com.applovin.sdk.AppLovinAd
                )
            }
            9 -> {
                com.applovin.impl.sdk.utils.m_2.p(t as com.applovin.impl.sdk.ad.h_2, u as String)

            }
            10 -> {
                com.applovin.impl.sdk.utils.m_2.c(t as AppLovinNativeAdLoadListener, u as AppLovinError)
            }
            11 -> {
                com.applovin.impl.sdk.utils.m_2.J(
                    t as com.applovin.sdk.AppLovinAdVideoPlaybackListener,
                    u as com.applovin.sdk.AppLovinAd
                )
            }
            12 -> {
                com.applovin.impl.sdk.utils.m_2.O(
                    t as AppLovinNativeAdEventListener,
                    u as AppLovinNativeAd
                )
            }
            13 -> {
                AppLovinAdapterAdViewListener.a(
                    t as AppLovinAdapterAdViewListener,
                    u as AppLovinAd
                )
            }
            14 -> {
                NimbusMediationAdapter.NimbusAdapterAdViewListener.a(
                    t as NimbusMediationAdapter.NimbusAdapterAdViewListener,
                    u as AppLovinAd
                )
            }

            15 -> {
                val accessTokenAppId = t as com.facebook.appevents.a_2
                val appEvent = u as com.facebook.appevents.c_2
                // When CrashGuard reports g_2 as disabled, nothing in this branch runs; otherwise
                // any Throwable from the block goes to CrashGuard.handleThrowable instead of out
                // of `run`.
                if (!CrashGuard.isDisabled(com.facebook.appevents.g_2::class.java)) {
                    try {
                        val store = com.facebook.appevents.g_2.c
                        // The event is added while holding the store's monitor, so concurrent runs
                        // don't interleave; if store.d returns null for this key, appEvent is not
                        // added anywhere.
                        synchronized(store) {
                            val events = store.d(accessTokenAppId)
                            if (events != null) {
                                events.a(appEvent)
                            }
                        }
                        // Flush at once past the threshold, otherwise schedule a delayed flush
                        if (com.facebook.appevents.j_2.a_2.c() != com.facebook.appevents.i_2.b_2.EXPLICIT_ONLY
                            && com.facebook.appevents.g_2.c.c() > com.facebook.appevents.g_2.b
                        ) {
                            // This path needs both conditions: the value from j_2.a_2.c() must
                            // differ from EXPLICIT_ONLY, and g_2.c.c() must exceed g_2.b strictly,
                            // so a count equal to g_2.b still goes to the delayed branch.
                            com.facebook.appevents.g_2.d(com.facebook.appevents.m_2.EVENT_THRESHOLD)
                        } else if (com.facebook.appevents.g_2.e == null) {
                            // A run of g_2.f is scheduled 15 seconds out only while g_2.e is null;
                            // as long as the stored future stays set, later events add no second
                            // schedule.
                            com.facebook.appevents.g_2.e = com.facebook.appevents.g_2.d.schedule(
                                com.facebook.appevents.g_2.f,
                                15L,
                                TimeUnit.SECONDS
                            )
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.appevents.g_2::class.java, e)
                    }
                }
            }
            16 -> {
                val accessTokenAppId = t as com.facebook.appevents.a_2
                val appEvents = u as com.facebook.appevents.u_2
                // Same guard as branch 15: skipped when g_2 is reported disabled, and failures
                // from h_2.a are handed to CrashGuard.
                if (!CrashGuard.isDisabled(com.facebook.appevents.g_2::class.java)) {
                    try {
                        com.facebook.appevents.h_2.a(accessTokenAppId, appEvents)
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.appevents.g_2::class.java, e)
                    }
                }
            }
            17 -> {
                val context = t as Context
                val logger = u as com.facebook.appevents.j_2
                // Record which SDK kits are on the classpath as a bitmask
                val bundle = Bundle()
                // classNames and keys are parallel arrays and the loop bound is a fixed 11, so an
                // entry added to one array must go into the other at the same index, and the bound
                // must be raised to match.
                val classNames = arrayOf(
                    "com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share",
                    "com.facebook.places.Places", "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices", "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val keys = arrayOf(
                    "core_lib_included", "login_lib_included", "share_lib_included",
                    "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                    "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                    "billing_client_lib_included", "billing_service_lib_included"
                )
                var bitmask = 0
                for (i in 0 until 11) {
                    val className = classNames[i]
                    val key = keys[i]
                    try {
                        // Class.forName also initializes the class; only ClassNotFoundException is
                        // caught, so an error thrown while loading or initializing a present class
                        // escapes `run`.
                        Class.forName(className)
                        bundle.putInt(key, 1)
                        // Bit i stands for classNames[i]; for example, with only Core and Login
                        // present, bits 0 and 1 are set, bitmask is 3, and the bundle holds
                        // core_lib_included and login_lib_included set to 1.
                        bitmask = bitmask or (1 shl i)
                    } catch (e: ClassNotFoundException) {
                        // kit not present
                    }
                }
                val sharedPreferences = context.getSharedPreferences(
                    "com.facebook.sdk.appEventPreferences",
                    0
                )
                // The event is sent only when the mask differs from the stored one, so later runs
                // with the same classes send nothing; because the stored default is 0, an app with
                // none of these classes never sends it. The new mask is saved with apply, which
                // writes asynchronously.
                if (sharedPreferences.getInt("kitsBitmask", 0) != bitmask) {
                    sharedPreferences.edit().putInt("kitsBitmask", bitmask).apply()
                    logger.h(bundle, "fb_sdk_initialize")
                }
            }
            18 -> {
                val loginLogger = t as com.facebook.login.s_2
                val bundle = u as Bundle
                // Guarded like branch 15: the bundle is passed to loginLogger.b.a with the
                // heartbeat event name only when CrashGuard does not report s_2 as disabled.
                if (!CrashGuard.isDisabled(com.facebook.login.s_2::class.java)) {
                    try {
                        loginLogger.b.a(bundle, "fb_mobile_login_heartbeat")
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.login.s_2::class.java, e)
                    }
                }
            }
            19 -> {
                (t as com.google.firebase.messaging.i_2).a(u as Intent)
            }
            20 -> {
                val messaging = t as FirebaseMessaging
                val taskCompletionSource = u as TaskCompletionSource<Any?>
                try {
                    // The task gets either the value of messaging.a() or the Exception it throws;
                    // an Error is not caught, so it leaves the task incomplete and propagates out
                    // of `run`.
                    taskCompletionSource.setResult(messaging.a())
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            21 -> {
                val source = t as com.google.firebase.messaging.o_2
                val taskCompletionSource = u as TaskCompletionSource<Any?>
                try {
                    // Same completion pattern as branch 20, with source.c() as the result.
                    taskCompletionSource.setResult(source.c())
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            22 -> {
                LicenseReader.c(
                    t as LicenseReader.Callback,
                    u as LicenseReader.Request
                )
            }
            23 -> {
                TTVideoEngineImpl.i(t as TTVideoEngineImpl, u as Surface)
            }
            24 -> {
                TTVideoEngineImpl.d(
                    t as TTVideoEngineImpl,
                    u as SubDesInfoModelProvider
                )
            }
            25 -> {
                SubInfoFetcher.a(t as SubInfoFetcher, u as String)
            }
            26 -> {
                EventSaver.a(t as EventSaver, u as String)
            }
            27 -> {
                PreRenderController.c(
                    t as PreRenderController,
                    u as com.ss.ttvideoengine.TTVideoEngine,
                )
            }
            28 -> {
                com.vungle.ads.v_2.a(t as com.vungle.ads.v_2, u as r1_2)
            }
            else -> {
                // This branch takes every `n` other than 0 to 28, so an unknown kind lands here
                // and fails at the casts unless `t` is a y_2 and `u` an r1_2.
                y_2.a.e(t as y_2, u as r1_2)
            }
        }
    }
}
