/*
 * Builds a support email to the feedback address and tags it with a key made of a day stamp, the
 * current epoch milliseconds and a country code. The same key is sent to the server with the
 * AppsFlyer id (only when the context is a ComponentActivity), logged as an analytics event and
 * written at the foot of the mail body. The mail is then handed to an email app, with a toast if
 * none can take it.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import androidx.lifecycle.lifecycleScope
import app.ui.CoroutineUtils
import com.alex.max.R
import com.appsflyer.AppsFlyerLib
import com.cydetro.common.ToastUtils
import com.cydetro.movie.AppConstants
import androidx.activity.ComponentActivity
import analytics.ServiceFactory
import analytics2.AnalyticsLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.text.Regex
import tracking.KochavaHelper

fun sendFeedbackEmail(context: Context) {
    val recipient = context.getString(R.string.feedback_email_address)
    val subject = context.getString(R.string.app_name).let { appName ->
        "Support for Android " + appName + "#" + (if (KochavaHelper.dsrMode.value == true) 1 else 0)
    }
    val currentTime =
        SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date()) + System.currentTimeMillis()
    var country = Locale.getDefault().country ?: ""
    // A country that is not two letters is mapped back to an ISO code by matching English display
    // names, falling back to UNDEF when no name matches.
    if (country.matches(Regex("^[A-Za-z]{2}\$")).not()) {
        country = Locale.getDefault().getDisplayCountry(Locale.ENGLISH)
        country = Locale.getISOCountries().find {
            country == Locale("", it).getDisplayCountry(Locale.ENGLISH)
        } ?: "UNDEF"
    }
    val mailKey = currentTime + country
    // The event is sent only when the context is an activity, which supplies the lifecycleScope.
    if (context is ComponentActivity) {
        CoroutineUtils.launch(context.lifecycleScope) {
            val s = "{\"appsflyer_id\":\"" + AppsFlyerLib.getInstance().getAppsFlyerUID(context) +
                "\"}"
            ServiceFactory.api.sendEmailEventInfo(mailKey, s)
        }
    }
    val content = "v${AppConstants.versionName()} - ${Build.MODEL} - android ${Build.VERSION.RELEASE}" +
        "\n#$mailKey"
    AnalyticsLogger.logEvent("email_feedback", Build.MODEL, mailKey)
    // SENDTO with a bare mailto: URI limits the choice to apps that handle email.
    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        .also { intent ->
            val contentWithLinebreak = "<br/><br/><br/><br/>$content"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(contentWithLinebreak))
            // A failed start shows a short message to the user.
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showToast(context, R.string.feedback_no_email_app)
            }
        }
}
