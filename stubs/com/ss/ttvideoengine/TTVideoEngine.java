// Stand-in for TTVideoEngine (not served here): the engine's device id, which comes from AppLog, and
// a plain engine that takes a surface, options and a playlist, plays and releases, rendering nothing.
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import com.pandora.common.applog.AppLogWrapper;
import java.util.HashMap;
import java.util.Map;
import playlist.VideoPlaylist;

public final class TTVideoEngine implements TTVideoEngineInterface {
    /** The engine's inner state, which the demo screen reaches into. */
    public final Impl a = new Impl();
    public final Map<Integer, Integer> intOptions = new HashMap<>();
    public Surface surface;
    public VideoPlaylist playlist;
    public boolean playing;
    public boolean released;

    public TTVideoEngine(Context context, int type) {
    }

    public static String getDeviceID() {
        return AppLogWrapper.getAppLogInstance().getDid();
    }

    /** Sets the output surface. */
    public void N(Surface surface) {
        this.surface = surface;
    }

    public void setIntOption(int key, int value) {
        intOptions.put(key, value);
    }

    /** Sets the playlist to play. */
    public void J(VideoPlaylist playlist) {
        this.playlist = playlist;
    }

    /** Plays. */
    public void z() {
        playing = !released && playlist != null;
    }

    /** Releases the engine. */
    public void C() {
        playing = false;
        released = true;
    }

    public static final class Impl {
        /** The engine thread: its handler runs on the main looper here. */
        public final EngineThread c9 = new EngineThread();
        public TextureView textureView;
    }

    public static final class EngineThread {
        public final State j = new State();
        public final Handler b = new Handler(Looper.getMainLooper());

        /** True when a task is to be posted to the engine thread rather than run inline. */
        public boolean a(boolean inline) {
            return !inline && Looper.myLooper() != Looper.getMainLooper();
        }
    }

    public static final class State {
        /** 5 is the released state. */
        public int k;
    }
}
