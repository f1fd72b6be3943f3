/*
 * Builds the Selnodex paywall view from loaded paywall data, adding PaywallManager's shared insets
 * and a tag resolver holding the user's coin and bonus balances and the playing episode's coin
 * cost.
 */
package paywall

import android.app.Activity
import com.selnodex.ui.SelnodexPaywallView
import com.selnodex.ui.SelnodexUI
import com.cydetro.movie.room.CheckInRecordStore
import app.shortvideo.BounceReporter
import selnodex.uitags.SelnodexTagValueResolver

/**
 * 创建付费墙视图
 */
fun Activity.createPaywallView(
    data: PaywallData,
    listener: PaywallEventListener
): SelnodexPaywallView {
    // Precondition: the data must carry a view configuration; a null one throws
    // NullPointerException here.
    val configuration = data.configuration!!
    val products = data.products
    val insets = PaywallManager.insets
    val episodeCoin = BounceReporter.currentPlayingEpisode?.coin ?: 0
    val tagValues = mapOf(
        "USER_COIN" to CheckInRecordStore.userCoin.toString(),
        "USER_BONUS" to CheckInRecordStore.userBonus.toString(),
        "EPISODE_COIN" to episodeCoin.toString(),
    )
    return SelnodexUI.getPaywallView(
        this,
        configuration,
        products,
        listener,
        insets,
        tagResolver = SelnodexTagValueResolver(tagValues)
    )
}
