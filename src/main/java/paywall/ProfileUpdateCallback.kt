/*
 * Acts as a result callback or an error callback for profile updates, depending on kind.
 */
package paywall

import analytics2.AnalyticsLogger
import com.selnodex.errors.SelnodexError
import com.selnodex.utils.Callback
import com.selnodex.utils.ErrorCallback
import com.selnodex.utils.ImmutableMap
import java.util.LinkedHashMap

class ProfileUpdateCallback(
    val attributes: LinkedHashMap<String, String>,
    val kind: Int
) :
    Callback<Any?>, ErrorCallback {
    override fun onResult(o: Any?) {
        // With kind 0, each confirmed attribute whose value still matches is removed, so
        // attributes keeps only unconfirmed entries. Other kinds pass the result on as an error
        // outcome.
        when (kind) {
            0 -> {
                val entry = o as ImmutableMap.Entry<String, String>
                if (attributes[entry.key] == entry.value) {
                    attributes.remove(entry.key)
                }
            }
            else -> onResult(o as SelnodexError?)
        }
    }

    override fun onResult(e: SelnodexError?) {
        if (e != null) {
            // Both events carry the user_id attribute, which is null once it has been removed from
            // the map.
            AnalyticsLogger.logEvent(
                "selnodex_error", "updateProfile", e.message,
                extra = attributes["user_id"]
            )
        } else {
            AnalyticsLogger.logEvent(
                "selnodex_attribute_update_success",
                extra = attributes["user_id"]
            )
        }
    }

}
