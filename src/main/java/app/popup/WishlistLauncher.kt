package app.popup

import android.content.Context
import app.shortvideo.ShortVideoPagerView
import com.cydetro.movie.selnodex.SelnodexActivity
import com.cydetro.movie.video.VodVideoActivity
import welvaren.TikTokEvent
import welvaren.Web2AppEvents
import paywall.PaywallScenario

object WishlistLauncher {

    fun addToWishlist(context: Context) {

        // Set before the paywall opens so the short video pager skips one resume.
        ShortVideoPagerView.skipResumeOnce = true

        Web2AppEvents.logEvent(TikTokEvent(eventName = "AddToWishlist"))

        SelnodexActivity.launch(
            context,
            PaywallScenario.VIDEO,
            (context as? VodVideoActivity)?.paywallLauncher,
        )
    }
}
