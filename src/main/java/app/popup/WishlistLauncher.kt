/*
 * Handles a wishlist action by logging an event and opening SelnodexActivity with the video
 * paywall scenario.
 */
package app.popup

import android.content.Context
import app.shortvideo.ShortVideoPagerView
import com.cydetro.movie.selnodex.SelnodexActivity
import com.cydetro.movie.video.VodVideoActivity
import welvaren.TikTokEvent
import welvaren.Web2AppEvents
import scenario.PaywallScenario

object WishlistLauncher {

    fun addToWishlist(context: Context) {

        // Set before the activity starts so the pager skips one resume.
        ShortVideoPagerView.skipResumeOnce = true

        Web2AppEvents.logTiktokEvent(TikTokEvent(event = "AddToWishlist"))

        // Passes the paywall launcher only when the context is a VodVideoActivity, otherwise null.
        SelnodexActivity.start(
            context,
            PaywallScenario.VIDEO,
            (context as? VodVideoActivity)?.paywallLauncher,
        )
    }
}
