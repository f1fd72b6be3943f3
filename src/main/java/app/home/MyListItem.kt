/*
 * Shows one saved drama as a row with its cover, title, played count and a star toggle, all drawn
 * from the Drama held in the drama field. setData and bindPlayedCount fill that field, and both
 * click handlers read it. A row tap opens VodVideoActivity, and a star tap flips the record's star
 * flag and saves it. onMeasure sizes the cover and star first, because the title and played text
 * get the width left between them. onLayout then sets the title and played text beside the cover,
 * one above the other.
 */
package app.home

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import androidx.lifecycle.lifecycleScope
import app.episode.Drama
import app.share.loadImage
import app.ui.addImageView
import app.ui.addShapeableImageView
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.halfHeight
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.onClick
import app.ui.setMargins
import app.ui.setRipple
import app.ui.setRoundRipple
import app.ui.widthWithMargins
import com.google.android.material.imageview.ShapeableImageView
import com.cydetro.movie.R
import com.cydetro.movie.room.ShortPlayDatabase
import com.cydetro.movie.video.VodVideoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyListItem(context: Context) : ViewGroup(context) {
    val coverView: ShapeableImageView = addShapeableImageView(dp(88), dp(117),
        this@MyListItem) {}
    val titleView: AppCompatTextView = addTextViewWithDefaults(
        this@MyListItem) {}
    val playedView: AppCompatTextView = addTextViewWithDefaults(this@MyListItem) {}
    val starView: AppCompatImageView = addImageView(
        this@MyListItem,
        dp(48), dp(48)
    ) {
        scaleType = ImageView.ScaleType.CENTER
        setMargins(right = dp(8))
        setImageResource(R.drawable.ic_star_border_32)
        setRipple()
        onClick {
            // Before setData has run, drama is null and the star tap does nothing.
            val d = drama ?: return@onClick
            // The flag is flipped on the shared Drama object before the write, so later reads of
            // drama already see the new value.
            d.star = !d.star
            (context as? ComponentActivity)?.lifecycleScope?.launch(Dispatchers.IO) {
                ShortPlayDatabase.instance.dramaDao().updateRecord(d)
            }
        }
    }
    var drama: Drama? = null

    init {
        setRoundRipple()
        onClick {
            // Passes whatever drama holds at tap time, which is null until setData is called.
            VodVideoActivity.start(context, drama)
        }
    }

    fun setData(record: Drama) {
        drama = record
        titleView.text = record.localName
        bindPlayedCount(record)
        record.localCoverUrl.loadImage(coverView)
    }

    fun bindPlayedCount(record: Drama) {
        // Stores the record here as well, because the adapter can call this method alone on a
        // partial rebind; the click handlers then use the latest record.
        drama = record
        // A played count of 0 shows the continue_play text; a count of 3 gives episodeStr
        // formatted with 3.
        if (record.played == 0) {
            playedView.setText(R.string.continue_play)
            return
        }
        playedView.text = context.getString(R.string.episodeStr, record.played)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        coverView.layoutInGravity(coverView.marginLeft, coverView.marginTop, Gravity.START)
        // The top edge is the row's midpoint minus starView.halfHeight; for a 130 px row and a
        // halfHeight of 24 that is 65 − 24 = 41.
        starView.layoutInGravity(starView.marginRight, (bottom - top) / 2 - starView.halfHeight, Gravity.END)
        // The x offset includes the cover's full width and margins, so the text starts to the
        // right of the cover.
        titleView.layoutInGravity(coverView.widthWithMargins + titleView.marginLeft, titleView.marginTop, Gravity.START)
        playedView.layoutInGravity(
            coverView.widthWithMargins + playedView.marginLeft,
            titleView.bottom + playedView.marginTop,
            Gravity.START
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The cover and star are measured first because their widths with margins are subtracted
        // from the text views' width on the next lines.
        measureChild(coverView, widthMeasureSpec, heightMeasureSpec)
        measureChild(starView, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(titleView, widthMeasureSpec, coverView.widthWithMargins + starView.widthWithMargins, heightMeasureSpec, 0)
        measureChildWithMargins(playedView, widthMeasureSpec, coverView.widthWithMargins + starView.widthWithMargins, heightMeasureSpec, 0)
        // The row's height comes from the cover's height with margins, resolved against the
        // parent's height spec.
        setMeasuredDimension(widthMeasureSpec, View.resolveSize(coverView.heightWithMargins, heightMeasureSpec))
    }
}
