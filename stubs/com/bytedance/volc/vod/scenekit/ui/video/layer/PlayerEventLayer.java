// Stand-in for VolcEngine SceneKit (not served here): shared part of the stand-in layers that show or hide
// on player events.
package com.bytedance.volc.vod.scenekit.ui.video.layer;

import com.bytedance.playerkit.player.playback.PlaybackController;
import com.bytedance.playerkit.utils.event.Dispatcher;
import com.bytedance.playerkit.utils.event.Event;
import com.bytedance.volc.vod.scenekit.ui.video.layer.base.AnimateLayer;

abstract class PlayerEventLayer extends AnimateLayer {
    private final Dispatcher.EventListener listener = this::onPlayerEvent;

    abstract void onPlayerEvent(Event event);

    @Override
    protected void onBindPlaybackController(PlaybackController controller) {
        controller.addPlaybackListener(listener);
    }

    @Override
    protected void onUnbindPlaybackController(PlaybackController controller) {
        controller.removePlaybackListener(listener);
        dismiss();
    }
}
