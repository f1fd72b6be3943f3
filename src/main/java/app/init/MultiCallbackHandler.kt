/*
 * Serves three callback roles in one object. A deferred app-link result becomes an analytics event
 * and a deeplink launch. applyAsDouble maps a value through one of two sign-preserving curves
 * chosen by kind. Consent update failures are also received here. The deeplink path reads
 * startTime and sets openedFromDeeplink on the shared ShortPlayApplication instance.
 */
package app.init

import android.os.Bundle
import analytics2.AnalyticsLogger
import com.facebook.applinks.AppLinkData
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import java.util.function.DoubleUnaryOperator
import com.cydetro.movie.ShortPlayApplication
import deeplink.ConsentHelper
import deeplink.DeeplinkManager

class MultiCallbackHandler(val kind: Int) : AppLinkData.CompletionHandler, ConsentInformation.OnConsentInfoUpdateFailureListener, DoubleUnaryOperator {
    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
        val deeplinkManager = DeeplinkManager
        // Milliseconds elapsed since the application's recorded startTime.
        val time = System.currentTimeMillis() - ShortPlayApplication.instance.startTime
        // Missing link data is still logged, as the text "null".
        val urlStr = appLinkData?.targetUri?.toString() ?: "null"
        AnalyticsLogger.logEvent("fb_deeplink", urlStr, time.toString())
        val keyword = appLinkData?.targetUri?.pathSegments
        // second to last path segment
        val keywordName = keyword?.getOrNull(keyword.lastIndex - 1)
        // Handling runs only when a last path segment exists; for segments [a, b, c] it passes c
        // with keywordName b, and a single segment gives keywordName null.
        appLinkData?.targetUri?.lastPathSegment?.let {
            ShortPlayApplication.instance.openedFromDeeplink = true
            ShortPlayApplication.handleDeeplink(it, keywordName)

        }
    }

    override fun applyAsDouble(d: Double): Double {
        return when(kind) {
            27 -> {
                // Works on the magnitude and then restores the sign, so -0.5 maps to minus the
                // result for 0.5.
                val x = if (d < 0.0) -d else d
                // sRGB encoding of a linear value
                Math.copySign(
                    if (x >= 0.0031308049535603718) (Math.pow(x, 0.4166666666666667) - 0.05213270142180095) / 0.9478672985781991
                    else x / 0.07739938080495357,
                    d
                )
            }
            28 -> {
                val x = if (d < 0.0) -d else d
                // sRGB decoding to a linear value
                Math.copySign(
                    if (x >= 0.04045) Math.pow(0.9478672985781991 * x + 0.05213270142180095, 2.4)
                    else x * 0.07739938080495357,
                    d
                )
            }
            else -> {
                // Any other kind returns the input unchanged.
                d
            }
        }
    }

    override fun onConsentInfoUpdateFailure(e: FormError) {
        val consentHelper = ConsentHelper
    }
}
