/*
 * A FrameLayout that puts a ShortVideoPagerView inside a SwipeRefreshLayout and lays a
 * SeriesHeaderView over the top, filling the width and wrapping its height. Each RefreshAble
 * method delegates to the SwipeRefreshLayout, whose enabled and refreshing flags are the only
 * refresh state held. The pull gesture goes through a DispatchCallbacks built with this layout,
 * while setOnRefreshListener only stores the listener for other code to read.
 */
package app.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import app.callbacks2.DispatchCallbacks;

import com.bytedance.volc.vod.scenekit.ui.widgets.load.RefreshAble;
import com.bytedance.volc.vod.settingskit.Utils;

public class RefreshLayout extends FrameLayout implements RefreshAble {
    public final ShortVideoPagerView content;

    public final SwipeRefreshLayout swipeLayout;

    /**
     * Null until setOnRefreshListener is called; nothing in this class invokes it.
     */
    public OnRefreshListener refreshListener;
    public final SeriesHeaderView footer;

    public RefreshLayout(@NonNull Context context) {
        // Constructor chain: one and two arguments pass null attributes and style 0 down to the
        // three-argument form.
        this(context, null);
    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        content = new ShortVideoPagerView(context);
        swipeLayout = new SwipeRefreshLayout(context);
        // 200dp converted to pixels, for example 600 px at density 3.0. The spinner's start and
        // end offsets get the same value; the layout starts out not refreshing.
        int distance = (int) Utils.dip2Px(context, 200);
        swipeLayout.setProgressViewOffset(false, distance, distance);

        // The swipe listener must be set before the first pull, or the gesture shows the spinner
        // with no action behind it.
        swipeLayout.setOnRefreshListener(new DispatchCallbacks(this, 9));
        swipeLayout.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(swipeLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        footer = new SeriesHeaderView(context);
        // Added after the swipe layout, so the footer is drawn on top of the pager at the top
        // edge.
        addView(footer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        // When disabled, the pull gesture no longer starts a refresh.
        swipeLayout.setEnabled(refreshEnabled);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    @Override
    public final boolean isRefreshEnabled() {
        return swipeLayout.isEnabled();
    }

    @Override
    public final void showRefreshing() {
        // Setting refreshing from code shows the spinner without calling the swipe listener.
        swipeLayout.setRefreshing(true);
    }

    @Override
    public final void dismissRefreshing() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public final boolean isRefreshing() {
        return swipeLayout.isRefreshing();
    }
}
