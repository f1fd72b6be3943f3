/*
 * Hosts the debug panel inside a given container, owning three info providers shown as tabs of a
 * ViewPager2 and switching between a collapsed button and the expanded panel. Expanding starts a
 * timer whose ticks refresh every provider and the per-tab error dots; collapsing stops it and
 * shows a label with the total error count. Saving gathers all provider rows and writes them
 * through FileHelper, posting the result toast back to the view. Registering with DebugManager
 * passes each playing engine on to every provider.
 */
package com.ss.ttvideoengine.debugtool2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ss.ttvideoengine.TTVideoEngineInterface;
import com.ss.ttvideoengine.debug.DebugListener;
import com.ss.ttvideoengine.debug.DebugManager;
import com.ss.ttvideoengine.debugtool2.R;
import com.ss.ttvideoengine.debugtool2.provider.DebugInfo;
import com.ss.ttvideoengine.debugtool2.provider.InfoProvider;
import com.ss.ttvideoengine.debugtool2.provider.InitInfoProvider;
import com.ss.ttvideoengine.debugtool2.provider.MediaInfoProvider;
import com.ss.ttvideoengine.debugtool2.provider.PlayLogProvider;
import com.ss.ttvideoengine.debugtool2.utils.FileHelper;
import com.ss.ttvideoengine.debugtool2.utils.Timer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DebugViewController implements DebugListener {
    private final List<InfoProvider> mInfoProviders = new ArrayList<>();
    /**
     * Holds tabs in the order TabLayoutMediator configured them; updateTabs() treats index i here
     * as matching index i of mInfoProviders.
     */
    private final List<WeakReference<TabLayout.Tab>> mTableLayouts = new ArrayList<>();

    private ViewGroup mContainerView;
    private final View mDebugView;

    private final View mDebugInfoView;
    private final TextView mTvErrorInfo;
    private final View mLlShowInfo;
    private final Timer mTimer;
    private boolean mStart;

    public DebugViewController(ViewGroup container) {
        Context context = container.getContext();
        FileHelper.getInstance().init(context);
        // This order decides the tab positions and the order in which rows are written when
        // saving.
        mInfoProviders.add(new PlayLogProvider(context));
        mInfoProviders.add(new MediaInfoProvider(context));
        mInfoProviders.add(new InitInfoProvider(context));

        // From here on, enginePlay() callbacks route each engine to the providers through
        // setVideoEngine().
        DebugManager.setListener(this);

        mDebugView = LayoutInflater.from(context).inflate(R.layout.debug_tool, container, false);
        mContainerView = container;
        mContainerView.addView(mDebugView);

        mDebugInfoView = mDebugView.findViewById(R.id.ll_info);
        mLlShowInfo = mDebugView.findViewById(R.id.ll_showinfo);
        mTvErrorInfo = mDebugView.findViewById(R.id.tv_errorinfo);
        // Both the error label and the show-info button expand the panel.
        mTvErrorInfo.setOnClickListener(v -> onErrorInfoClick(v));
        mDebugView.findViewById(R.id.iv_showinfo).setOnClickListener(v -> onShowInfoClick(v));
        mDebugView.findViewById(R.id.iv_closeinfo).setOnClickListener(v -> onCloseInfoClick(v));
        mDebugView.findViewById(R.id.bt_save_info).setOnClickListener(v -> onSaveInfoClick(context, v));

        ViewPager2 viewPager2 = mDebugView.findViewById(R.id.view_pager);
        viewPager2.setAdapter(new PagerAdapter(mInfoProviders));
        TabLayout tabLayout = mDebugView.findViewById(R.id.tab_layout);
        // Attaching makes the mediator call onTabConfigured for each page position, which fills
        // mTableLayouts.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> onTabConfigured(tab, position));
        tabLayoutMediator.attach();

        mTimer = new Timer(() -> onRefreshTimer());
    }

    void onErrorInfoClick(View v) {
        start();
    }

    void onShowInfoClick(View v) {
        start();
    }

    void onCloseInfoClick(View v) {
        stop();
    }

    private void onSaveInfoClick(Context context, View v) {
        // The listener may run on FileHelper's executor thread, so the toast is posted to the
        // debug view instead of being shown directly.
        saveInfo(success -> postSaveResult(context, success));
    }

    void onTabConfigured(TabLayout.Tab tab, int position) {
        InfoProvider provider = mInfoProviders.get(position);
        tab.setCustomView(R.layout.layout_tab);
        View tabView = tab.getCustomView();
        if (provider != null && tabView != null) {
            TextView textView = tabView.findViewById(R.id.tab_title);
            textView.setText(provider.geTitle());
        }
        mTableLayouts.add(new WeakReference<>(tab));
    }

    void onRefreshTimer() {
        // updateTabs() runs after each provider refresh; after release() the provider list is
        // empty, so a tick does nothing.
        for (InfoProvider provider : mInfoProviders) {
            if (provider != null) {
                provider.update();
                updateTabs();
            }
        }
    }

    private static void showSaveResult(boolean success, Context context) {
        StringBuilder sb = new StringBuilder();
        if (success) {
            sb.append(context.getString(R.string.save_success));
            sb.append(" ");
            // A successful save also names the file path, which FileHelper records when the write
            // starts.
            sb.append(FileHelper.getInstance().getLogPath());
        } else {
            sb.append(context.getString(R.string.save_fail));
        }
        Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
    }

    private void postSaveResult(Context context, boolean success) {
        mDebugView.post(() -> showSaveResult(success, context));
    }

    private void saveInfo(FileHelper.SaveInfoListener listener) {
        // Rows are concatenated in provider order into a new list that is handed to the background
        // write.
        List<DebugInfo> data = new ArrayList<>();
        for (InfoProvider provider : mInfoProviders) {
            data.addAll(provider.getData());
        }
        FileHelper.getInstance().saveInfo(data, listener);
    }

    private synchronized void start() {
        if (mDebugInfoView == null) {
            return;
        }
        // mStart records that the panel is open so setVideoEngine() can restart the timer for a
        // new engine.
        mStart = true;
        mLlShowInfo.setVisibility(View.GONE);
        mDebugInfoView.setVisibility(View.VISIBLE);
        if (mTimer != null) {
            mTimer.start();
        }
    }

    @SuppressLint("SetTextI18n")
    private synchronized void stop() {
        mStart = false;
        if (mTimer != null) {
            mTimer.stop();
        }

        if (mDebugInfoView == null) {
            return;
        }

        mLlShowInfo.setVisibility(View.VISIBLE);
        mDebugInfoView.setVisibility(View.GONE);
        // Errors are summed over all providers at collapse time, e.g. two from one tab and one
        // from another show the show_error text followed by (3); a total of 0 hides the label.
        int errorNum = 0;
        for (InfoProvider provider : mInfoProviders) {
            if (provider != null) {
                errorNum += provider.getErrorNum();
            }
        }
        if (errorNum > 0) {
            mTvErrorInfo.setVisibility(View.VISIBLE);
            Context context = mTvErrorInfo.getContext();
            String error = context.getString(R.string.show_error);
            mTvErrorInfo.setText(error + "(" + errorNum + ")");
        } else {
            mTvErrorInfo.setVisibility(View.GONE);
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTableLayouts.size(); i++) {
            WeakReference<TabLayout.Tab> reference = mTableLayouts.get(i);
            if (reference == null) {
                continue;
            }
            TabLayout.Tab tab = reference.get();
            if (tab == null) {
                continue;
            }
            InfoProvider provider = mInfoProviders.get(i);
            if (provider == null) {
                continue;
            }
            View tabView = tab.getCustomView();
            if (tabView != null) {
                tabView.findViewById(R.id.tab_error).setVisibility(provider.getErrorNum() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void enginePlay(TTVideoEngineInterface engine) {
        setVideoEngine(engine);
    }

    /**
     * FileHelper is stopped first, and stop() runs while the providers still exist so their error
     * counts can be read; afterwards the lists are emptied and the view detached.
     */
    public synchronized void release() {
        FileHelper.getInstance().release();
        stop();
        for (InfoProvider provider : mInfoProviders) {
            if (provider != null) {
                provider.release();
            }
        }
        mInfoProviders.clear();
        mTableLayouts.clear();
        if (mContainerView != null && mDebugView != null) {
            mContainerView.removeView(mDebugView);
            mContainerView = null;
        }
    }

    /**
     * Moves the existing panel to a new parent; passing the current parent changes nothing.
     */
    public void setContainerView(ViewGroup container) {
        if (mDebugView == null || container == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) mDebugView.getParent();
        if (viewGroup == container) {
            return;
        }
        if (viewGroup != null) {
            viewGroup.removeView(mDebugView);
        }
        mContainerView = container;
        mContainerView.addView(mDebugView);
    }

    public synchronized void setVideoEngine(TTVideoEngineInterface engine) {
        for (InfoProvider provider : mInfoProviders) {
            if (provider != null) {
                provider.setTTVideoEngine(engine);
            }
        }
        // Refreshing restarts only if the panel was left open, so a collapsed panel does not start
        // polling.
        if (mStart && mTimer != null) {
            mTimer.start();
        }
    }
}
