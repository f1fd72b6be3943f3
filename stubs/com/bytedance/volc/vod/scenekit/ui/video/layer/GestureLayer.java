// Stand-in for VolcEngine SceneKit (not served here): a clear layer over the video; a tap pauses or resumes.
package com.bytedance.volc.vod.scenekit.ui.video.layer;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.playerkit.player.Player;
import com.bytedance.playerkit.player.playback.PlaybackController;
import com.bytedance.playerkit.player.playback.VideoLayerHost;
import com.bytedance.volc.vod.scenekit.ui.video.layer.base.BaseLayer;

public class GestureLayer extends BaseLayer {
    @Override
    public String tag() {
        return "gesture";
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setOnClickListener(v -> togglePlayback());
        return view;
    }

    @Override
    protected void onBindLayerHost(VideoLayerHost layerHost) {
        show();
    }

    /** Brings the gesture layer, which carries the controls' touch handling, back on screen. */
    public void showController() {
        show();
    }

    void togglePlayback() {
        PlaybackController controller = controller();
        if (controller == null) return;
        Player player = controller.player();
        if (player != null && player.isPlaying()) controller.pausePlayback();
        else controller.startPlayback();
    }
}
