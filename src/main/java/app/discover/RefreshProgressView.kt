/*
 * Shows a full-screen refresh placeholder: a hero image, a title, a horizontal progress bar and a
 * caption stacked in the middle, with an icon in the bottom-right corner. When attached to an
 * Activity it restyles the window and starts a 3-second progress animation that acts as a timeout.
 * If the view is still in the hierarchy when the animation ends, a timeout event is logged. If it
 * is also the first child of the MainActivity page container, the home view is shown. Detaching
 * restores the window background. Measuring widens the progress bar to the title's width, and
 * layout places the content block below the vertical middle.
 */
package app.discover

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import androidx.core.view.marginTop
import analytics2.AnalyticsLogger
import com.cydetro.movie.R
import kotlin.math.roundToInt
import app.foryou.ViewConfigurer
import app.ui.addImageView
import app.ui.addTextViewWithDefaults
import app.ui.dp
import app.ui.getDrawableCompat
import app.ui.getHeightWithMargins
import app.ui.layoutInGravity
import app.ui.setMargins
import com.cydetro.movie.MainActivity
import androidx.core.view.children

class RefreshProgressView(context: Context) : ViewGroup(context) {
    // 头部图片
    val heroImage = this.addImageView { val view = this
        ViewConfigurer(12).invoke(view);
    }

    // 头部标题
    val heroTitle = this.addTextViewWithDefaults { val view = this
        ViewConfigurer(13).invoke(view);
    }

    // 进度条
    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, dp(8))
        setMargins(top = dp(20))
        progressDrawable = getDrawableCompat(R.drawable.bg_refresh_progress, this)
        this@RefreshProgressView.addView(this)
    }

    // 进度条下方的说明文字
    val caption = this.addTextViewWithDefaults { val view = this
        ViewConfigurer(14).invoke(view);
    }

    // 右下角图标
    val trailingIcon = this.addImageView { val view = this
        ViewConfigurer(15).invoke(view);
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The as? cast yields null for a non-Activity context, so the view then skips window
        // styling and never starts the timer.
        val activity = context as? Activity ?: return
        val window = activity.window ?: return

        /**
         * 获取到窗口(window)
         *         给窗口设置背景
         *         把导航栏的颜色设置为透明色
         */
        window.setBackgroundDrawableResource(R.drawable.bg_refresh_window)
        window.setNavigationBarColor(Color.TRANSPARENT)

        // Progress runs linearly from 0 to 100 over 3000 ms, so at 1500 ms the bar shows 50;
        // reaching the end means the refresh did not replace this view in time.
        ObjectAnimator.ofInt(progressBar, "progress", 0, 100).apply {
            duration = 3000L
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // A non-null parent means the view was not removed before the animation
                    // finished, which is why this counts as a timeout.
                    if (this@RefreshProgressView.parent != null) {
                        // 到这个打点, 说明刷新超时了
                        AnalyticsLogger.logEvent("homepage_refresh_timeout");
                    }
                    val activity = this@RefreshProgressView.context as? MainActivity ?: return;
                    // 回到主页面
                    if (activity.pageContainer().getChildAt(ZERO) is RefreshProgressView) {
                        activity.pageContainer().navigate(activity.homeView());
                        activity.homeView().selectTab(ZERO);
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Undoes the window background set on attach, with the same early return when the context
        // is not an Activity.
        val activity = context as? Activity ?: return;
        val window = activity.window ?: return;

        // 设置窗口背景
        window.setBackgroundDrawableResource(R.color.window_background)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentHeight = b - t;

        // 第一步: 底部图标放在右下角
        trailingIcon.layoutInGravity(ZERO, parentHeight - getHeightWithMargins(trailingIcon), Gravity.END);

        // 第二步: 头部布局的位置
        val paddingTop = ((parentHeight - children.sumOf { getHeightWithMargins(it) }) * 0.6).roundToInt();
        heroImage.layoutInGravity(ZERO, paddingTop, Gravity.CENTER_HORIZONTAL);
        // Each top is the previous child's bottom plus its own top margin, so children must be
        // laid out in this order.
        heroTitle.layoutInGravity(ZERO, heroImage.bottom + heroTitle.marginTop, Gravity.CENTER_HORIZONTAL);

        // 第三步: 进度条的位置
        progressBar.layoutInGravity(ZERO, heroTitle.bottom + progressBar.marginTop, Gravity.CENTER_HORIZONTAL);

        // 第四步: 说明文字的位置
        caption.layoutInGravity(progressBar.left, progressBar.bottom + caption.marginTop, Gravity.START);
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 测量所有子 View
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 进度条与标题同宽
        measureChild(progressBar, MeasureSpec.makeMeasureSpec(heroTitle.measuredWidth, MeasureSpec.EXACTLY), heightMeasureSpec);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    companion object {
        const val ZERO = 0;
    }
}
