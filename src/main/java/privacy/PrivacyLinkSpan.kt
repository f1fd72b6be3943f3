package privacy

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.cydetro.movie.AboutActivity
import com.cydetro.movie.PrivacyActivity

/** A linked word in a sentence: type 0 opens the privacy policy, any other type the terms (About). */
class PrivacyLinkSpan(private val context: Context, private val type: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        val page = if (type == 0) PrivacyActivity::class.java else AboutActivity::class.java
        context.startActivity(Intent(context, page))
    }
}
