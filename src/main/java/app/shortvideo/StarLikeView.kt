/*
 * Builds, in code, a column of like, star and share text buttons stacked against the bottom edge
 * for the episode on screen. It uses the VodViewModel scoped to the hosting activity, so it shares
 * that state with other views there. It refreshes from the view model's currentEpisode, starCount
 * and isLoading. The companion's like and star handlers flip the button's selection first, save it
 * on the IO dispatcher through ShortPlayDatabase, and log analytics only when the new state is
 * selected.
 */
package app.shortvideo

import analytics2.AnalyticsLogger
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.foryou.EventType
import app.share.formatCount
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.getHalfWidth
import app.ui.getHeightWithMargins
import app.ui.layoutInGravity
import app.ui.onClick
import app.ui.selectorDrawable
import com.alex.max.R
import com.cydetro.movie.room.EpisodeRecord
import com.cydetro.movie.room.ShortPlayDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import view.BaseLifecycleViewGroup

/**
 * 右下角星标，点赞和分享按钮。
 *
 * 布局完全通过代码构建。
 */
class StarLikeView(
    context: android.content.Context,
    attrs: android.util.AttributeSet? = null
) : BaseLifecycleViewGroup(context, attrs) {


    companion object {

        /** 点赞按钮点击：切换选中状态并写库，选中时上报。 */
        @JvmStatic
        fun onLikeClick(view: TextView, scope: LifecycleCoroutineScope?, starLike: StarLikeView, clicked: View) {
            // The toggle happens before the launch, so the coroutine writes the new state. With a
            // null scope the button and analytics still change, but nothing is stored.
            view.isSelected = !view.isSelected
            scope?.launch(Dispatchers.IO) {
                ShortPlayDatabase.instance.episodeDao().updateLike(starLike.episode, view.isSelected)
            }
            val current = starLike.viewModel.currentEpisode.value
            if (view.isSelected) {
                // The label joins the ids with '#'. For example, dramaId 12 and id 34 give
                // "12#34", and with no current episode each part becomes "null".
                AnalyticsLogger.logEvent("video_like", "${current?.dramaId}#${current?.id}", current?.dramaId, current?.id)
                EventType.LIKE.report(null)
            }
        }

        /** 收藏按钮点击：切换选中状态并写库，选中时上报。 */
        @JvmStatic
        fun onStarClick(view: TextView, scope: LifecycleCoroutineScope?, starLike: StarLikeView, clicked: View) {
            view.isSelected = !view.isSelected
            scope?.launch(Dispatchers.IO) {
                // This stars the whole drama from the view model, while the like handler updates
                // starLike's episode.
                ShortPlayDatabase.instance.dramaDao().setStar(starLike.viewModel.drama.value, view.isSelected)
            }
            val current = starLike.viewModel.currentEpisode.value
            if (view.isSelected) {
                AnalyticsLogger.logEvent("video_mark", current?.dramaId)
                EventType.COLLECTION.report(null)
            }
        }

        /** 分享按钮点击：弹出系统分享并上报。 */
        @JvmStatic
        fun onShareClick(context: Context, starLike: StarLikeView, clicked: View) {
            // The text combines the app name with a store link built from the package name.
            val text = "Welcome to ${context.getString(R.string.app_name)}" +
                " link: https://play.google.com/store/apps/details?id=${context.packageName}"
            val intent = Intent("android.intent.action.SEND")
            intent.type = "text/plain"
            intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name))
            intent.putExtra("android.intent.extra.TEXT", text)
            context.startActivity(Intent.createChooser(intent, "Share via"))
            val current = starLike.viewModel.currentEpisode.value
            // With no current episode the label is the string "null".
            AnalyticsLogger.logEvent("video_share", current?.dramaId.toString(), current?.dramaId, current?.id)
        }

        /**
         * 收藏按钮的样式、初始选中状态与点击处理。
         */
        @JvmStatic
        fun styleTextView(starLike: StarLikeView, context: android.content.Context, textView: TextView) {
            textView.setPadding(16.dp, 8.dp, 16.dp, 8.dp)
            textView.textSize = 10f
            textView.setTextColor(android.graphics.Color.WHITE)
            textView.gravity = android.view.Gravity.CENTER
            val drawable = textView.selectorDrawable(R.drawable.txt_collection, R.drawable.txt_collection_selected)
            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            textView.text = "0"
            // The text stays "0" until the starCount observer or setEpisode replaces it. The
            // selection copies the drama's star flag, or false when no drama is loaded.
            textView.isSelected = starLike.viewModel.drama.value?.star ?: false
            val owner = context as? androidx.activity.ComponentActivity
            // A context that is not a ComponentActivity leaves the scope null.
            val currentOwner = owner?.lifecycleScope
            textView.onClick(ViewClickAction(textView, currentOwner, starLike, 0))
        }
    }

    private val viewModel by (this.context as ComponentActivity).viewModels<VodViewModel>()
    private val likeView = addTextViewWithDefaults(0, 0, OverlayViewAction(context, this, 0))
    val starView = addTextViewWithDefaults(0, 0, OverlayViewAction(this, context, 1))

    private val shareView: AppCompatTextView = addTextViewWithDefaults(0, 0, OverlayViewAction(context, this, 2))

    init {
        // This view is passed as the lifecycle owner. Both this observer and setEpisode set
        // starView's text, so whichever runs last is shown.
        this.viewModel.starCount.observe(this) { starView.text = it.formatCount() }
        this.viewModel.currentEpisode.observe(this) { setEpisode(it) }
        this.viewModel.isLoading.observe(this) { OverlayViewAction(this, context, 3).invoke(it) }

    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val totalHeight = bottom - top
        var contentHeight = 0
        for (child in children) contentHeight += child.getHeightWithMargins()
        // y is the free space above all the children, which puts the stack at the bottom. For
        // example, height 1000 with children of 120, 120 and 100 (margins included) gives y = 660.
        val y = totalHeight - contentHeight
        //点赞按钮
        likeView.layoutInGravity((likeView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0, y, Gravity.END)
        //收藏按钮
        val likeCenterX = (likeView.right + likeView.left) / 2
        // This centers the star under the like button: if the like button spans 900 to 1000, its
        // center is 950, and an 80-wide star starts at 910.
        val starX = likeCenterX - starView.getHalfWidth()
        // Each button starts at the bottom of the one above it plus its own top margin.
        starView.layoutInGravity(starX, likeView.bottom + ((starView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0), Gravity.START)
        //分享按钮
        val shareX = likeCenterX - shareView.getHalfWidth()
        shareView.layoutInGravity(shareX, starView.bottom + ((shareView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0), Gravity.START)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /** 当前剧集 — 由 [setEpisode] 写入。 */
    private var episode: EpisodeRecord? = null

    /** 显示剧集的点赞数和剧的收藏状态。 */
    fun setEpisode(episode: EpisodeRecord?) {
        this.episode = episode
        // A null episode is still stored, but the previous texts and selections stay on screen.
        if (episode == null) return
        likeView.text = episode.likeCount.formatCount()
        likeView.isSelected = episode.like
        // With no drama loaded the text is set to null, which a TextView shows as empty.
        starView.text = viewModel.drama.value?.let { it.starCount.formatCount() }
        starView.isSelected =  viewModel.drama.value?.star ?: false
    }




    /**
     * 将当前剧标记为已收藏。
     */
    class LikeSyncAction(private val starLike: StarLikeView) {

        /**
         * This always writes true and never toggles; it runs on the caller's dispatcher.
         */
        suspend fun execute() {
            ShortPlayDatabase.instance.dramaDao().setStar(starLike.viewModel.drama.value, true)
        }
    }


}
