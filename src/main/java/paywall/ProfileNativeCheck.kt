package paywall

import com.selnodex.models.SelnodexProfile

/**
 * The one VIP decision: paid while the profile holds an active subscription. Only a purchase that
 * the store recorded on the profile makes it so.
 */
object ProfileNativeCheck {

    @JvmStatic
    fun a(profile: SelnodexProfile): Boolean = profile.subscriptions.values.any { it.isActive }

    @JvmStatic
    fun isVip(profile: SelnodexProfile?): Boolean = profile != null && a(profile)

    @JvmStatic
    fun isPaid(profile: SelnodexProfile): Boolean = a(profile)
}
