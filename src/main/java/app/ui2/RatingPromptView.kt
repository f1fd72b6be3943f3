/*
 * Lays out a rating prompt in two shapes: a compact card with a centred illustration, message,
 * star bar and close button, and an expanded form shown once a star count is picked, adding a
 * rating label, a hint, and skip and rate buttons. The star bar's change listener drives
 * updateStep, which swaps the background, margins and texts, and each measure and layout pass then
 * follows the current step. onMeasure and onLayout share getVerticalHeightSequence, so only the
 * views it lists add to the height, while the close and rate buttons sit beside other views.
 */
package app.ui2

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import app.discover.RoundedClipDrawable
import app.popup.NinePatchFactory
import app.ui.addEmptyView
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.distributeVerticalSpace
import app.ui.dp
import app.ui.dpFloat
import app.ui.getColorCompat
import app.ui.getHeightWithMargins
import app.ui.getHorizontalMargins
import app.ui.getStringCompat
import app.ui.layoutInGravity
import app.ui.updateMargins
import com.alex.max.R

class RatingPromptView(context: Context) : ViewGroup(context) {

    private val icon = addImageView { }
    private val headline = addTextViewWithDefaults { }
    val messageText = addTextViewWithDefaults { gravity = Gravity.CENTER_HORIZONTAL }

    /**
     * The rating value becomes the step directly, so it must stay within 0 to 5 to index
     * stepImages and stepTitles.
     */
    private val ratingBar = StarRatingView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        updateMargins(top = 16.dp, bottom = 26.dp)
        numStars = 5
        this@RatingPromptView.addView(this)
        setOnRatingChange { updateStep(it) }
    }
    /**
     * The click lambda reads dismissCallback at tap time, so assigning the callback after
     * construction still takes effect here.
     */
    private val closeButton = addEmptyView(34.dp, 34.dp, this) { setOnClickListener { dismissCallback() } }
    private val ratingLabel = addTextViewWithDefaults { }
    val hintText = addTextViewWithDefaults { }
    /**
     * Skip dismisses (ViewSetupAction); rate sends feedback or opens the store page, then dismisses (RateButtonAction).
     */
    val skipButton = addTextViewWithDefaults(LayoutParams.MATCH_PARENT, 44.dp) { ViewSetupAction(this@RatingPromptView, 4).invoke(this) }
    val rateButton = addTextViewWithDefaults(LayoutParams.MATCH_PARENT, 44.dp) { RateButtonAction(this@RatingPromptView, context, 1).invoke(this) }

    /**
     * Step 0 is the compact layout; values 1 to 5 follow the picked star count.
     */
    var step = INITIAL_STEP
    /**
     * Indexed by step, one entry for each step from 0 to 5.
     */
    private val stepImages = arrayOf(
        R.drawable.img_otto_helpout, R.drawable.img_otto_ouch, R.drawable.img_otto_hmm,
        R.drawable.img_otto_yay, R.drawable.img_otto_excited, R.drawable.img_otto_laugh,
    )
    /**
     * Steps 0 and 1 show the same title.
     */
    private val stepTitles = arrayOf(
        R.string.tv_dialog_rating_title1, R.string.tv_dialog_rating_title1,
        R.string.tv_dialog_rating_title2, R.string.tv_dialog_rating_title3,
        R.string.tv_dialog_rating_title4, R.string.tv_dialog_rating_title5,
    )
    /**
     * Any running animation is cancelled when the step changes.
     */
    var animator: ObjectAnimator? = null

    // Cleared once the first rating has been picked
    var firstShow = true

    var dismissCallback = { }

    init {
        // This is the compact background; updateStep replaces it on the first pick.
        setNinePatchBackground(R.drawable.ninepatch_rating_bg_initial)
    }

    private fun getVerticalHeightSequence(): Sequence<View> {
        return if (step == INITIAL_STEP) {
            sequenceOf(icon, headline, messageText, ratingBar)
        } else {
            sequenceOf(headline, messageText, ratingBar, ratingLabel, hintText, skipButton)
        }
    }

    /**
     * Runs on every rating change. It hides the close button and, on the first pick only, switches
     * the background and moves views to their expanded margins, then sets the image, label, hint
     * and button text for the new step.
     */
    private fun updateStep(step: Int) {
        animator?.cancel()
        closeButton.isVisible = false
        this.step = step
        if (firstShow) {
            setNinePatchBackground(R.drawable.ninepatch_rating_bg)
            icon.updateMargins(top = 10.dp, right = 12.dp)
            headline.updateMargins(left = 26.dp, top = 90.dp)
            messageText.updateMargins(left = 26.dp, top = 10.dp, right = 26.dp)
            messageText.text = context.getString(R.string.tv_dialog_rating_message, getStringCompat(R.string.app_name, this))
            messageText.gravity = Gravity.START
            messageText.setTextColor(getColorCompat(R.color.text_primary_dark, this))
            ratingBar.updateMargins(top = 10.dp)
        }
        firstShow = false
        icon.setImageResource(stepImages[this.step])
        ratingLabel.setText(stepTitles[this.step])
        // Ratings of 3 or lower get the first hint and the write label, while 4 and 5 get the
        // second hint and the rate label.
        hintText.text = if (step <= 3) {
            context.getString(R.string.tv_dialog_rating_hint1, getStringCompat(R.string.app_name, this))
        } else {
            context.getString(R.string.tv_dialog_rating_hint2)
        }
        rateButton.setText(if (step <= 3) R.string.tv_dialog_rating_write else R.string.tv_dialog_rating_rate)
    }

    private fun setNinePatchBackground(resId: Int) {
        // For a 100 by 60 pixel bitmap the arrays become [49, 50] and [59, 60]: a one-pixel span
        // at the horizontal middle and one at the last row, passed to the nine-patch factory as
        // they are.
        val paddingXY = IntArray(2)
        val paddingWH = IntArray(2)
        val bitmap = BitmapFactory.decodeResource(resources, resId)
        paddingXY[0] = bitmap.width / 2 - 1
        paddingXY[1] = bitmap.width / 2
        paddingWH[0] = bitmap.height - 1
        paddingWH[1] = bitmap.height
        val drawable = NinePatchFactory.createNinePatch(resources, bitmap, paddingXY, paddingWH)
        // The nine-patch is wrapped so its corners are clipped at a 20dp radius.
        background = RoundedClipDrawable(20.dpFloat, drawable)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses the same view sequence that onMeasure sums for the height.
        distributeVerticalSpace(getVerticalHeightSequence())
        if (step == INITIAL_STEP) {
            // Places the icon 10dp right of centre; with a 300px width, a 100px icon and density
            // 2, left is 100 + 20 = 120.
            var left = (r - l - icon.measuredWidth) / 2 + 10.dp
            layoutInGravity(icon, left, icon.marginTop, Gravity.START)
            layoutInGravity(headline, 0, icon.bottom + headline.marginTop, Gravity.CENTER_HORIZONTAL)
            layoutInGravity(messageText, 0, headline.bottom + messageText.marginTop, Gravity.CENTER_HORIZONTAL)
            layoutInGravity(ratingBar, 0, messageText.bottom + ratingBar.marginTop, Gravity.CENTER_HORIZONTAL)
            // The close button is aligned with the rating bar's top right, so it overlaps the
            // stack instead of taking space in it.
            layoutInGravity(closeButton, ratingBar.right - closeButton.measuredWidth, ratingBar.top, Gravity.START)
        } else {
            layoutInGravity(icon, icon.marginRight, icon.marginTop, Gravity.END)
            layoutInGravity(headline, headline.marginLeft, headline.marginTop, Gravity.START)
            layoutInGravity(messageText, messageText.marginLeft, headline.bottom + messageText.marginTop, Gravity.START)
            layoutInGravity(ratingBar, 0, messageText.bottom + ratingBar.marginTop, Gravity.CENTER_HORIZONTAL)
            layoutInGravity(ratingLabel, ratingLabel.marginLeft, ratingBar.bottom + ratingLabel.marginTop, Gravity.START)
            layoutInGravity(hintText, hintText.marginLeft, ratingLabel.bottom + hintText.marginTop, Gravity.START)
            layoutInGravity(skipButton, skipButton.marginLeft, hintText.bottom + skipButton.marginTop, Gravity.START)
            // The rate button shares the skip button's top and is placed from the end edge.
            layoutInGravity(rateButton, rateButton.marginRight, skipButton.top, Gravity.END)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // These views are measured without margins, while the message and hint are measured with
        // theirs, so their 26dp side margins narrow the text width.
        children.filter { it != messageText && it != hintText && it != skipButton && it != rateButton }.forEach {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
        }
        measureChildWithMargins(messageText, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(hintText, widthMeasureSpec, 0, heightMeasureSpec, 0)

        // The two buttons split the width left after their margins; 600px with 20px on each side
        // of both buttons gives (600 - 40 - 40) / 2 = 260px each.
        val childWidth = (MeasureSpec.getSize(widthMeasureSpec) -
            skipButton.getHorizontalMargins() - rateButton.getHorizontalMargins()) / 2
        val childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
        measureChild(skipButton, childWidthSpec, heightMeasureSpec)
        measureChild(rateButton, childWidthSpec, heightMeasureSpec)

        // Sums only the current step's sequence, margins included, so the icon counts only in the
        // compact step and the rate button never counts.
        val totalHeight = getVerticalHeightSequence().sumOf { it.getHeightWithMargins() }
        setMeasuredDimension(widthMeasureSpec, resolveSize(totalHeight, heightMeasureSpec))
    }

    companion object {
        const val INITIAL_STEP = 0

        /** Shows the layout of the picked rating [step] (1-5). */
        fun selectStep(prompt: RatingPromptView, step: Int?) = prompt.updateStep(step ?: INITIAL_STEP)
    }
}
