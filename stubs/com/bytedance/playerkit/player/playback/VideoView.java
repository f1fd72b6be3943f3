// Stand-in for ByteDance PlayerKit (not served here): the view a video would show in. It draws nothing
// itself; it holds the source, the layer host with the layers' views, and the controller bound to it.
package com.bytedance.playerkit.player.playback;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.playerkit.player.Player;
import com.bytedance.playerkit.player.source.MediaSource;

public class VideoView extends FrameLayout {
    private MediaSource dataSource;
    private PlaybackController controller;
    private VideoLayerHost layerHost;
    private int displayMode;
    private int playScene;
    private int displayView;
    private View surface;

    public VideoView(Context context) {
        super(context);
    }

    public MediaSource getDataSource() {
        return dataSource;
    }

    public void bindDataSource(MediaSource source) {
        dataSource = source;
        if (layerHost != null) layerHost.bindDataSource(source);
    }

    public PlaybackController controller() {
        return controller;
    }

    void setController(PlaybackController controller) {
        this.controller = controller;
    }

    public VideoLayerHost layerHost() {
        return layerHost;
    }

    void setLayerHost(VideoLayerHost layerHost) {
        this.layerHost = layerHost;
    }

    public Player player() {
        return controller == null ? null : controller.player();
    }

    public void startPlayback() {
        if (controller != null) controller.startPlayback();
    }

    public void pausePlayback() {
        if (controller != null) controller.pausePlayback();
    }

    public void stopPlayback() {
        if (controller != null) controller.stopPlayback();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /** Puts the display surface (a plain view here; it renders nothing) under the layers, filling this view. */
    public void selectDisplayView(int displayView) {
        if (surface == null) addView(surface = new View(getContext()), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.displayView = displayView;
    }

    public int getPlayScene() {
        return playScene;
    }

    public void setPlayScene(int playScene) {
        this.playScene = playScene;
    }
}
