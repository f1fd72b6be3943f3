/*
 * Lays out an episode card: a cover 4/3 as tall as the card is wide, a thin progress bar laid over
 * the cover's lower edge, then a title and a serial line stacked below. setData loads the cover
 * and title and then calls bindRecord, which sets the progress percentage and the serial text.
 * bindRecord can also be called alone to refresh just those two. The whole card carries a click
 * handler bound at construction.
 */
package app.ui2

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import app.foryou.ActionHandler2
import app.share.loadImage
import app.ui.DimenUtils
import app.ui.LayoutHelper
import app.ui.addShapeableImageView
import app.ui.addTextViewWithDefaults
import app.ui.bindClick
import app.ui.getDrawableCompat
import app.ui.getHeightWithMargins
import app.ui.layoutAtStart
import app.ui.layoutInGravity
import com.google.android.material.imageview.ShapeableImageView
import com.cydetro.movie.R
import com.cydetro.movie.room.EpisodeRecord

class SerialProgressView(context: Context) : ViewGroup(context) {
    val cover: ShapeableImageView
    val progressBar: ProgressBar
    val titleText: AppCompatTextView
    val serialText: AppCompatTextView

    init {
        cover = addShapeableImageView(-1, -1, this, ViewConfigurator(1))
        // The horizontal style makes the bar draw as a 4dp-tall line with the custom progress
        // drawable.
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            var height = DimenUtils.dp(4)
            layoutParams = ViewGroup.MarginLayoutParams(-1, height)
            var start = DimenUtils.dp(8)
            var end = DimenUtils.dp(8)
            // The height variable is reused here: 6dp is the bar's bottom margin, not its height.
            height = DimenUtils.dp(6)
            LayoutHelper.setMargins(this, start, 0, end, height, 2)
            progressDrawable = getDrawableCompat(R.drawable.progress_custom_horizontal, this)
            // Starts empty until bindRecord sets a percentage.
            setProgress(0)
            this@SerialProgressView.addView(this)
        }
        titleText = addTextViewWithDefaults(this, -1, -2, ViewConfigurator(2), 4)
        serialText = addTextViewWithDefaults(this, -2, -2, ViewConfigurator(3), 4)
        layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        var start = DimenUtils.dp(12)
        var top = DimenUtils.dp(6)
        var end = DimenUtils.dp(12)
        var bottom = DimenUtils.dp(6)
        LayoutHelper.setMargins(this, start, top, end, bottom)
        // 12dp side margins and 6dp top and bottom margins around the whole card.
        bindClick(this, ActionHandler2(this, 19, context))
    }

    /**
     * The last record shown, set by both setData and bindRecord.
     */
    var record: EpisodeRecord? = null

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = 0
        var left = top
        cover.layoutAtStart(left, 0)
        left = progressBar.marginLeft
        // With a 4dp height and a 6dp bottom margin, the bar spans from 10dp to 6dp above the
        // cover's bottom, inset 8dp on each side.
        top = cover.bottom - progressBar.getHeightWithMargins()
        progressBar.layoutInGravity(left, top, Gravity.START)
        left = titleText.marginLeft
        top = cover.bottom + titleText.marginTop
        titleText.layoutInGravity(left, top, Gravity.START)
        left = serialText.marginLeft
        top = titleText.bottom + serialText.marginTop
        serialText.layoutInGravity(left, top, Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A 300px-wide spec gives a 400px cover, measured exactly.
        val imageHeight = (View.MeasureSpec.getSize(widthMeasureSpec) * 4) / 3
        val imageHeightSpec = View.MeasureSpec.makeMeasureSpec(imageHeight, View.MeasureSpec.EXACTLY)
        measureChild(cover, widthMeasureSpec, imageHeightSpec)
        // Margins are subtracted, so the bar comes out 16dp narrower than the card.
        measureChildWithMargins(progressBar, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(titleText, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChild(serialText, widthMeasureSpec, heightMeasureSpec)
        // The progress bar is left out of the height because it sits over the cover.
        var _height = cover.getHeightWithMargins() + titleText.getHeightWithMargins() +
                serialText.getHeightWithMargins()
        // resolveSize keeps this sum unless the parent's spec is exact or caps it lower.
        _height = View.resolveSize(_height, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, _height)
    }

    @SuppressLint("StringFormatMatches")
    fun bindRecord(r: EpisodeRecord) {
        record = r
        // Playing 30 of a 120 duration gives 25 on the bar's default range of 0 to 100.
        progressBar.progress = (r.played * 100 / r.duration).toInt()
        serialText.text = SpannableStringBuilder().apply {
            // The current number is formatted with the serial format and coloured over its full
            // length.
            append(SpannableString(getContext().getString(R.string.episode_serial_title_format, r.serialNo))
                .apply {
                    setSpan(ForegroundColorSpan(getContext().getColor(R.color.eula_accept)),
                        0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
            append(" / ")
            // The total uses the same format but stays uncoloured, giving "current / total".
            append(getContext().getString(R.string.episode_serial_title_format, r.serialTotal))
        }
    }

    fun setData(record: EpisodeRecord) {
        this.record = record
        record.dramaCoverLocal.loadImage(cover)
        titleText.text = record.dramaNameLocal
        bindRecord(record)
    }
}
