// Stand-in for ByteDance PlayerKit (not served here): one layer over a video view. Its view is made by
// createView the first time the layer shows and is added to the layer host's view.
package com.bytedance.playerkit.player.playback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.playerkit.player.Player;
import com.bytedance.playerkit.player.source.MediaSource;

public abstract class VideoLayer {
    private VideoLayerHost layerHost;
    private View view;

    public abstract String tag();

    protected abstract View createView(ViewGroup parent);

    void bindLayerHost(VideoLayerHost host) {
        layerHost = host;
        onBindLayerHost(host);
    }

    protected void onBindLayerHost(VideoLayerHost layerHost) {
    }

    protected void onBindVideoView(VideoView videoView) {
    }

    protected void onBindPlaybackController(PlaybackController controller) {
    }

    protected void onUnbindPlaybackController(PlaybackController controller) {
    }

    protected void onVideoViewBindDataSource(MediaSource dataSource) {
    }

    public VideoLayerHost layerHost() {
        return layerHost;
    }

    public VideoView videoView() {
        return layerHost == null ? null : layerHost.videoView();
    }

    public PlaybackController controller() {
        return layerHost == null ? null : layerHost.controller();
    }

    public Player player() {
        PlaybackController controller = controller();
        return controller == null ? null : controller.player();
    }

    public Context context() {
        return layerHost == null ? null : layerHost.hostView().getContext();
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null;
    }

    public void show() {
        if (layerHost == null) return;
        if (view == null) view = createView(layerHost.hostView());
        if (view == null) return;
        if (view.getParent() == null) layerHost.addLayerView(this, view);
        view.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (view != null) view.setVisibility(View.GONE);
    }
}
