// Stand-in for the Selnodex paywall SDK (a billing service, not served here).
package com.selnodex.listeners

import com.selnodex.models.SelnodexProfile

fun interface OnProfileUpdatedListener {
    fun onProfileReceived(profile: SelnodexProfile)
}
