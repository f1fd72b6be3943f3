// Stand-in for VolcEngine SceneKit (not served here): a view that can show a pull-to-refresh state.
package com.bytedance.volc.vod.scenekit.ui.widgets.load;

public interface RefreshAble {
    interface OnRefreshListener {
        void onRefresh();
    }

    void setRefreshEnabled(boolean enabled);

    boolean isRefreshEnabled();

    void setOnRefreshListener(OnRefreshListener listener);

    void showRefreshing();

    void dismissRefreshing();

    boolean isRefreshing();
}
