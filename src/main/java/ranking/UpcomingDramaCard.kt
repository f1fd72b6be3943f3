/*
 * Draws one upcoming-drama card that is 85% of the screen wide. It shows a title with a divider to
 * its right, then a rounded poster. The poster carries a dark bottom fade, the drama name and an
 * upcoming button. A fixed-height description sits below. The drama field must be set first: the
 * show event and the click handler both return early while it is null. A tap on the card or its
 * button logs a click and opens VodVideoActivity if DiscoverManager lists the drama; if not, it
 * shows a toast.
 */
package ranking

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import analytics2.AnalyticsLogger
import app.discover.DiscoverManager
import kotlin.math.roundToInt
import app.display.DisplayUtils.screenWidth
import app.ui.addEmptyView
import app.ui.addShapeableImageView
import app.ui.addTextViewWithDefaults
import app.ui.centerY
import app.ui.dp
import app.ui.dpf
import app.ui.getColorCompat
import app.ui.halfHeight
import app.ui.heightWithMargins
import app.ui.layoutInGravity
import app.ui.roundRectDrawable
import app.ui.selectorDrawable
import app.ui.setClick
import app.ui.setFontWeight
import app.ui.setMargins
import app.ui.whiteAlpha
import app.ui.widthWithMargins
import app.ui.withRipple
import com.cydetro.common.ToastUtils
import com.cydetro.movie.R
import com.cydetro.movie.home.UpcomingDrama
import com.cydetro.movie.video.VodVideoActivity

class UpcomingDramaCard(context: Context) : ViewGroup(context) {
    val titleView = addTextViewWithDefaults {
        textSize = 16f
        setTextColor(Color.WHITE)
        setFontWeight(600)
    }
    val dividerView = addEmptyView(-1, 0.5.dp, this) {
        setBackgroundColor(whiteAlpha(0.16f))
    }

    val cornerRadius = 8.dpf
    val posterView = addShapeableImageView(-1, -1, this) {
        scaleType = ImageView.ScaleType.CENTER_CROP
        shapeAppearanceModel = shapeAppearanceModel.withCornerSize(cornerRadius)
    }
    /**
     * A 62dp fade from transparent to black that layout pins to the poster's bottom edge, behind
     * the name and the button.
     */
    val posterShadow = addEmptyView(-1, 62.dp, this) {
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.TRANSPARENT, Color.BLACK)
        )
    }

    val nameView = addTextViewWithDefaults(-1, -2) {
        textSize = 16f
        setTextColor(Color.WHITE)
        setFontWeight(600)
    }

    val upcomingButton = addTextViewWithDefaults(-2, 28.dp) {
        setMargins(right = 12.dp, bottom = 8.dp)
        setPadding(10.dp, 5.dp, 10.dp, 5.dp)
        textSize = 12f
        setFontWeight(600)
        setTextColor(Color.WHITE)
        setText(R.string.upcoming_label)
        val radius = 14.dpf
        // selectorDrawable picks between two rounded fills by view state, and a ripple with the
        // same 14dp radius goes on top.
        background = withRipple(
            selectorDrawable(
                this,
                roundRectDrawable(radius, 0, null, getColorCompat(R.color.brand_accent, this)),
                roundRectDrawable(radius, 0, null, getColorCompat(R.color.upcoming_reserved_background, this))
            ),
            context,
            radius
        )
        // Passes the tap to the card's own click handler, so the button and the card share one
        // path, including the analytics event.
        setClick { this@UpcomingDramaCard.performClick() }
    }

    val descriptionView = addTextViewWithDefaults(-1, 56.dp) {
        textSize = 14f
        setTextColor(whiteAlpha(0.6f))
    }

    var drama: UpcomingDrama? = null

    init {
        // Width is 85% of the screen, rounded: a 1080 px screen gives 918 px, and height matches
        // the parent.
        val dw = (screenWidth() * 0.85).roundToInt()
        layoutParams = ViewGroup.MarginLayoutParams(dw, -1)
        setMargins(right = 8.dp)

        setClick {
            val drama = drama ?: return@setClick
            // The label is the 1-based position, then '#', then the id; position 2 gives a label
            // that starts with 3#, and the show event uses the same format.
            AnalyticsLogger.logEvent("homepage_upcoming_click", "${drama.position + 1}#${drama.id}", drama.poster)
            // The handler opens only dramas whose id is a key in the current summary map; any
            // other drama gets a toast.
            if (DiscoverManager.currentDramaSummary().containsKey(drama.id)) {
                val id = drama.id
                if (id != null) {
                    val intent = Intent(context, VodVideoActivity::class.java)
                    intent.putExtra("dramaId", id)
                    // episodeId goes in as an explicit null String, so the extra is present but
                    // holds null.
                    intent.putExtra("episodeId", null as String?)
                    context.startActivity(intent)
                }
            } else ToastUtils.show(R.string.toast_cannot_watch, this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Logs a show event each time the card is attached to a window, and logs nothing while
        // drama is null.
        val drama = drama ?: return
        AnalyticsLogger.logEvent("homepage_upcoming_show", "${drama.position + 1}#${drama.id}", drama.poster)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        // titleView.measuredWidth counts as used width, so the divider fills what the title leaves
        // of the row.
        measureChildWithMargins(dividerView, widthMeasureSpec, titleView.measuredWidth, heightMeasureSpec, 0)
        measureChild(posterShadow, widthMeasureSpec, heightMeasureSpec)
        // The poster keeps a 640:360 aspect ratio
        val size = View.MeasureSpec.getSize(widthMeasureSpec)
        // Integer math truncates: a 360 px wide card gives 129600 / 640 = 202 px.
        val posterHeight = size * 360 / 640
        measureChild(
            posterView,
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(posterHeight, View.MeasureSpec.EXACTLY)
        )
        measureChild(upcomingButton, widthMeasureSpec, heightMeasureSpec)
        // The button's width counts as already used, so a long name stops short of the button
        // instead of running under it.
        measureChildWithMargins(nameView, widthMeasureSpec, upcomingButton.widthWithMargins, heightMeasureSpec, 0)
        measureChild(descriptionView, widthMeasureSpec, heightMeasureSpec)
        var totalHeight = 0
        // Only these three stack vertically; the shadow, name and button sit over the poster and
        // the divider sits beside the title, so they add no height.
        listOf(titleView, posterView, descriptionView).forEach {
            totalHeight += it.heightWithMargins
        }

        setMeasuredDimension(widthMeasureSpec, resolveSize(totalHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleView.layoutInGravity(titleView.marginLeft, titleView.marginTop, Gravity.START)
        // Gravity.END puts the divider against the right edge, and its top is set so it is centred
        // on the title line.
        dividerView.layoutInGravity(dividerView.marginRight, titleView.centerY - dividerView.halfHeight, Gravity.END)
        posterView.layoutInGravity(posterView.marginLeft, titleView.bottom + posterView.marginTop, Gravity.START)
        // The shadow, button and name line up with the poster's bottom by subtracting their
        // heightWithMargins from posterView.bottom; the button's 8dp bottom margin lifts it off
        // that edge.
        posterShadow.layoutInGravity(posterShadow.marginLeft, posterView.bottom - posterShadow.heightWithMargins, Gravity.START)
        upcomingButton.layoutInGravity(upcomingButton.marginRight, posterView.bottom - upcomingButton.heightWithMargins, Gravity.END)
        nameView.layoutInGravity(nameView.marginLeft, posterView.bottom - nameView.heightWithMargins, Gravity.START)
        descriptionView.layoutInGravity(descriptionView.marginLeft, posterView.bottom + descriptionView.marginTop, Gravity.START)
    }
}
