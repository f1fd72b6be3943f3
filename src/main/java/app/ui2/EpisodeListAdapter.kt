/*
 * Binds episode records to overlay card views in an episode list, choosing for each card whether
 * it shows the number, an icon or a close button, and how its rounded background is stroked. Each
 * card also gets its record and an index shifted by positionOffset. The current episode is read
 * from the card's context on every bind, so a card reflects a change only when it is rebound.
 */
package app.ui2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import app.foryou.currentEpisode
import app.ui.applyBackground
import app.ui.dp
import app.ui.dpFloat
import app.ui.getColorCompat
import com.alex.max.R
import com.cydetro.movie.room.EpisodeRecord

class EpisodeListAdapter : ListAdapter<EpisodeRecord, WebPageHolder>(SimpleDiffCallback()) {
    /**
     * Added to the adapter position to form each card's index; an offset of 30 makes position 0
     * report index 30.
     */
    var positionOffset = 0
    var dismissCallback = { }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageHolder {
        // The callback is copied into each card when the card is created, so dismissCallback must
        // be assigned before the list creates its holders; later assignments do not reach existing
        // cards.
        return WebPageHolder(OverlayCardView(parent.context).also { it.dismissCallback = dismissCallback })
    }

    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        val cardView: OverlayCardView = holder.itemView as? OverlayCardView ?: return
        val index = position + positionOffset
        val item = getItem(position) as EpisodeRecord
        cardView.index = index
        cardView.record = item
        // set title
        val titleView: AppCompatTextView = cardView.titleView
        val iconView: View = cardView.iconView
        // A serial number of 0 shows the fixed label instead of a number.
        if (item.serialNo == 0) {
            titleView.setText(R.string.episode_dialog_last)
        } else {
            titleView.text = String.format("%d", item.serialNo)
        }
        val cornerRadius = 7.5.dpFloat
        val strokeWidth = 1.5.dp
        val ctx: Context = cardView.context
        val curEpisode: EpisodeRecord? = ctx.currentEpisode

        val imageView: View = cardView.closeButton
        // Cards passing notYetUnlock keep the number and close button visible and hide the icon;
        // the stroke marks the current episode, matched here by record equality.
        if (item.notYetUnlock()) {
            iconView.isGone = true
            titleView.isVisible = true
            imageView.isVisible = true
            if (item == curEpisode) {
                cardView.applyBackground(
                    cornerRadius, strokeWidth, getColorCompat(R.color.purple_200, cardView)
                )
            } else {
                cardView.applyBackground(cornerRadius, backgroundColor = getColorCompat(R.color.purple_200, cardView))
            }
            return
        }
        // Unlocked cards match the current episode by serial number only; the current one swaps
        // its number for the icon and gets the stroked outline.
        if (curEpisode != null && item.serialNo == curEpisode.serialNo) {
            iconView.isVisible = true
            titleView.isGone = true
            imageView.isGone = true
            cardView.applyBackground(
                cornerRadius, strokeWidth,
                getColorCompat(R.color.purple_200, cardView)
            )
        } else {
            iconView.isGone = true
            titleView.isVisible = true
            imageView.isGone = true
            cardView.applyBackground(cornerRadius, backgroundColor = getColorCompat(R.color.purple_200, cardView))
        }
    }
}
