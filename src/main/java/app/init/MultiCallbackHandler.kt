package app.init

import android.os.Bundle
import analytics2.AnalyticsLogger
import callback.Callback
import colorspace.ColorSpaces
import colorspace.DoubleFunction
import colorspace.Rgb
import com.applovin.exoplayer2.g_2
import com.facebook.applinks.b_2
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.textfield.TextInputLayout
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.cydetro.movie.ShortPlayApplication
import deeplink.ConsentHelper
import deeplink.DeeplinkManager
import extractor.Extractor
import extractor.ExtractorsFactory
import extractor.container.ContainerExtractor
import extractor.segment.SegmentExtractor
import extractor.stream.ChunkExtractor
import extractor.stream.FrameExtractor
import extractor.stream.HeaderExtractor
import extractor.stream.ModeExtractor
import extractor.stream.PacketExtractor
import logging.Logger
import parser.Parser
import reporting.FailureReporter

/**
 * A single class implements many callback interfaces, and kind selects each method's behaviour.
 * Any kind a method does not list goes to that method's else branch.
 */
class MultiCallbackHandler(val kind: Int) : OnFailureListener, SuccessContinuation<Any?, Any>, TextInputLayout.e_2, ExtractorsFactory, g_2.a_2, Callback, b_2.a_2, ConsentInformation.OnConsentInfoUpdateFailureListener, DoubleFunction {
    override fun createExtractors(): Array<Extractor> {
        // Each call returns a new single-element array, and any unlisted kind yields a
        // ModeExtractor.
        return when (kind) {
            8 -> arrayOf<Extractor>(ContainerExtractor())
            19 -> arrayOf<Extractor>(HeaderExtractor())
            18 -> arrayOf<Extractor>(SegmentExtractor())
            20 -> arrayOf<Extractor>(ChunkExtractor())
            21 -> arrayOf<Extractor>(FrameExtractor())
            22 -> arrayOf<Extractor>(PacketExtractor())
            else -> arrayOf<Extractor>(ModeExtractor(1, Parser.Factory.DEFAULT))
        }
    }

    override fun d(appLinkData: b_2?) {
        val deeplinkManager = DeeplinkManager
        // Elapsed milliseconds since the application's recorded start time, logged alongside the
        // deeplink.
        val time = System.currentTimeMillis() - ShortPlayApplication.Companion.getInstance().startTime
        // A null link or URI is logged as the literal "null".
        val urlStr = appLinkData?.a?.toString() ?: "null"
        AnalyticsLogger.logEvent("fb_deeplink", urlStr, time.toString())
        // For a path /a/b the keyword is "a". With fewer than two segments, getOrNull gets a
        // negative index and returns null.
        val keyword = appLinkData?.a?.pathSegments
        // second to last path segment
        val keywordName = keyword?.getOrNull(keyword.lastIndex - 1)
        // Deeplink handling runs only when the URI has a last path segment.
        appLinkData?.a?.lastPathSegment?.let {
            ShortPlayApplication.Companion.getInstance().openedFromDeeplink = true
            ShortPlayApplication.Companion.handleDeeplink(it, keywordName)

        }
    }

    override fun invoke(d: Double): Double {
        return when(kind) {
            27 -> {
                val colorSpaces = ColorSpaces
                // The curve works on the magnitude, and copySign restores the sign, so negative
                // inputs mirror positive ones.
                val x = if (d < 0.0) -d else d
                // sRGB encoding of a linear value
                Math.copySign(
                    if (x >= 0.0031308049535603718) (Math.pow(x, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                    else x / 0.07739938080495357,
                    d
                )
            }
            // This is the inverse of kind 27. Inputs below 0.04045 take the linear segment, so
            // 0.04 maps to about 0.0031.
            28 -> {
                val colorSpaces = ColorSpaces
                val x = if (d < 0.0) -d else d
                // sRGB decoding to a linear value
                Math.copySign(
                    if (x >= 0.04045) Math.pow(0.9478672985781991 * x + 0.05213270142180095, 2.4)
                    else x * 0.07739938080495357,
                    d
                )
            }
            else -> {
                // All other kinds return the input unchanged.
                val rgbCompanion = Rgb.Companion
                d
            }
        }
    }

    override fun fromBundle(bundle: Bundle): g_2 {
        return when (kind) {
            // Kind 10 uses one bundle factory, and every other kind uses the other.
            10 -> com.applovin.exoplayer2.h.a.a_2.a(bundle)
            else -> com.applovin.exoplayer2.h.a.a_2.a_3.a(bundle)
        }
    }

    override fun onConsentInfoUpdateFailure(e: FormError) {
        val consentHelper = ConsentHelper
    }

    override fun onFailure(e: Exception) {
        when (kind) {
            1 -> {
                // Kind 1 only logs the error, while all other kinds pass the exception to
                // FailureReporter.
                Logger.DEFAULT.error("Error fetching settings.", e)
            }
            else -> {
                FailureReporter.report(e)
            }
        }
    }

    override fun then(input: Any?): Task<Any> {
        if (kind == 2) {
            val config = input as com.google.firebase.remoteconfig.internal.b_2?
        } else {
            val result = input as com.google.firebase.remoteconfig.internal.c_2.a_2?
        }
        // The task always completes with null whatever the input. The casts above throw
        // ClassCastException for a non-null input of another type.
        return Tasks.forResult(null)
    }
}
