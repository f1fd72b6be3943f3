/*
 * Acts as one of two callbacks on a Component host, chosen by kind. Kind 0 filters views: it
 * answers false for the host's header or footer view and true for any other view. Every other kind
 * styles a TextView with agreement text and makes the terms and privacy phrases clickable.
 */
package app.ui.viewconfig

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.ui.dpToPx
import app.ui.dpToPxF
import app.ui.getColorCompat
import app.ui.getStringCompat
import app.ui.setMargins
import com.cydetro.movie.R
import privacy.PrivacyLinkSpan

class AgreementTextBinder(
    private val host: Component,
    private val kind: Int
) : (Any) -> Any {

    override fun invoke(p1: Any): Any {
        return when (kind) {
            0 -> {
                p1 as View
                val selected = p1 == host.headerView || p1 == host.footerView
                !selected
            }
            else -> {
                val textView = p1 as TextView
                textView.setMargins(left = 40.dpToPx(), right = 40.dpToPx())
                val tos = getStringCompat(R.string.terms_of_service, host)
                val privacy = getStringCompat(R.string.privacy_policy, host)
                var spanned: CharSequence = getStringCompat(R.string.architecture_com_google_android_from_g, host)
                // indexOf finds only the first occurrence and returns -1 when the phrase is
                // absent. Spans are added only when both phrases are found; otherwise the plain
                // string is shown without links.
                val tosIndex = spanned.indexOf(tos)
                val privacyIndex = spanned.indexOf(privacy)
                if (tosIndex >= 0 && privacyIndex >= 0) {
                    val builder = SpannableString(spanned)
                    // A span covers exactly its phrase: a phrase at index 10 with length 16 spans
                    // [10, 26). EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted
                    // at its edges.
                    builder.setSpan(PrivacyLinkSpan(host.context, 1, R.color.btn_white_color), tosIndex, tosIndex + tos.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.setSpan(PrivacyLinkSpan(host.context, 0, R.color.btn_white_color), privacyIndex, privacyIndex + privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spanned = builder
                }
                textView.setText(spanned)
                textView.setTextSize(12f)
                textView.setTextColor(getColorCompat(R.color.btn_white_color, textView))
                textView.setGravity(Gravity.CENTER)
                // Without this movement method, taps on the spans set above would not reach them.
                textView.setMovementMethod(LinkMovementMethod.getInstance())
                textView.setLineSpacing(2.dpToPxF(), 1f)
                textView.setAlpha(0.7f)
                Unit
            }
        }
    }
}
