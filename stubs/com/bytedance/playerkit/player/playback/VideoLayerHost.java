// Stand-in for ByteDance PlayerKit (not served here): holds a video view's layers, in the order added, and
// passes the view, source and controller bindings on to them. Layer views stack in that order, each
// covering the whole video view.
package com.bytedance.playerkit.player.playback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.playerkit.player.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class VideoLayerHost {
    private final FrameLayout hostView;
    private final List<VideoLayer> layers = new ArrayList<>();
    private VideoView videoView;
    private PlaybackController controller;

    public VideoLayerHost(Context context) {
        hostView = new LayerFrame(context);
    }

    public void addLayer(VideoLayer layer) {
        layers.add(layer);
        layer.bindLayerHost(this);
        if (videoView != null) layer.onBindVideoView(videoView);
        if (controller != null) layer.onBindPlaybackController(controller);
    }

    public void attachToVideoView(VideoView view) {
        videoView = view;
        view.setLayerHost(this);
        if (hostView.getParent() != null) ((ViewGroup) hostView.getParent()).removeView(hostView);
        view.addView(hostView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (VideoLayer layer : new ArrayList<>(layers)) layer.onBindVideoView(view);
    }

    public <T extends VideoLayer> T findLayer(Class<T> clazz) {
        for (VideoLayer layer : layers) {
            if (clazz.isInstance(layer)) return clazz.cast(layer);
        }
        return null;
    }

    public VideoView videoView() {
        return videoView;
    }

    public PlaybackController controller() {
        return controller;
    }

    public ViewGroup hostView() {
        return hostView;
    }

    /** Adds a layer's view above the views of the layers added before it. */
    void addLayerView(VideoLayer layer, View view) {
        int index = 0;
        for (VideoLayer other : layers) {
            if (other == layer) break;
            if (other.getView() != null && other.getView().getParent() == hostView) index++;
        }
        hostView.addView(view, index);
    }

    void bindController(PlaybackController controller) {
        this.controller = controller;
        for (VideoLayer layer : new ArrayList<>(layers)) layer.onBindPlaybackController(controller);
    }

    void unbindController(PlaybackController controller) {
        for (VideoLayer layer : new ArrayList<>(layers)) layer.onUnbindPlaybackController(controller);
        this.controller = null;
    }

    void bindDataSource(MediaSource source) {
        for (VideoLayer layer : new ArrayList<>(layers)) layer.onVideoViewBindDataSource(source);
    }

    /** The host view: a layer's view that comes with a size of its own still covers the video view. */
    private static final class LayerFrame extends FrameLayout {
        LayerFrame(Context context) {
            super(context);
        }

        @Override
        protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
            return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
