/*
 * Shows upcoming dramas as UpcomingDramaCard rows over an untyped diffing list. Binding copies the
 * drama's text and poster into the card. The reserve button's state comes from a string stored in
 * the default MMKV instance under "upcoming_reversed", read afresh on every bind.
 */
package ranking

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.share.loadShapeableImage
import app.ui2.SimpleDiffCallback
import app.ui2.WebPageHolder
import com.cydetro.movie.R
import com.cydetro.movie.home.UpcomingDrama
import com.tencent.mmkv.MMKV

class UpcomingListAdapter : ListAdapter<Any, WebPageHolder>(SimpleDiffCallback()) {
    override fun onBindViewHolder(holder: WebPageHolder, position: Int) {
        // Non-card rows return early, and non-UpcomingDrama items leave the card with whatever it
        // was last bound to.
        val item = holder.itemView as? UpcomingDramaCard ?: return
        val data = getItem(position)

        if (data is UpcomingDrama) {
            item.drama = data
            item.titleView.text = data.releaseDesp
            item.descriptionView.text = data.description
            item.nameView.text = data.name
            item.posterView.loadShapeableImage(data.poster)

            val dramaId = data.id
            val codes = MMKV.defaultMMKV().getString("upcoming_reversed","")
            // A case-sensitive substring test against the stored string; a null id is never found.
            val isFound = dramaId != null && codes?.contains(dramaId,false) == true
            item.upcomingButton.isSelected = isFound
            // A reserved drama shows as selected and disabled, so its button cannot be pressed
            // again.
            item.upcomingButton.isEnabled = isFound.not()
            if (isFound){
                item.upcomingButton.setText(R.string.upcoming_reserved)
            }else{
                item.upcomingButton.setText(2131952466 + 4)
            }

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int
    ): WebPageHolder {
        return WebPageHolder(
            UpcomingDramaCard(parent.context)
        )
    }
}
