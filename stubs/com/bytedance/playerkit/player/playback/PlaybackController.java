// Stand-in for ByteDance PlayerKit (not served here): binds one VideoView at a time to a Player and sends
// every player and playback event to the listeners (the view's layers and the screen).
package com.bytedance.playerkit.player.playback;

import com.bytedance.playerkit.player.Player;
import com.bytedance.playerkit.player.source.MediaSource;
import com.bytedance.playerkit.utils.event.Dispatcher;
import com.bytedance.playerkit.utils.event.Event;

public class PlaybackController {
    public static final int ACTION_START_PLAYBACK = 10002, STATE_BIND_VIDEO_VIEW = 20003;

    private final Dispatcher dispatcher = new Dispatcher();
    private VideoView videoView;
    private Player player;

    public void addPlaybackListener(Dispatcher.EventListener listener) {
        dispatcher.addEventListener(listener);
    }

    public void removePlaybackListener(Dispatcher.EventListener listener) {
        dispatcher.removeEventListener(listener);
    }

    public Player player() {
        return player;
    }

    public VideoView videoView() {
        return videoView;
    }

    public void bind(VideoView view) {
        if (view == videoView) return;
        unbind();
        if (view == null) return;
        if (view.controller() != null) view.controller().unbind();
        videoView = view;
        view.setController(this);
        if (view.layerHost() != null) view.layerHost().bindController(this);
        send(STATE_BIND_VIDEO_VIEW);
    }

    public void unbind() {
        VideoView view = videoView;
        if (view == null) return;
        stopPlayback();
        if (view.layerHost() != null) view.layerHost().unbindController(this);
        view.setController(null);
        videoView = null;
    }

    /** Plays the bound view's source; a new source replaces the player of the old one. */
    public void startPlayback() {
        if (videoView == null) return;
        MediaSource source = videoView.getDataSource();
        if (source == null) return;
        if (player != null && player.getDataSource() != source) stopPlayback();
        if (player == null) {
            player = new Player(dispatcher, source);
            send(ACTION_START_PLAYBACK);
        }
        player.start();
    }

    public void pausePlayback() {
        if (player != null) player.pause();
    }

    public void stopPlayback() {
        Player old = player;
        if (old == null) return;
        old.stop();
        old.release();
        player = null;
    }

    private void send(int code) {
        dispatcher.dispatchEvent(dispatcher.obtain(Event.class, code, this));
    }
}
