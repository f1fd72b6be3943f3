// Stand-in for the video engine's task (not served here) that hands the engine its TextureView.
package playback;

import android.view.TextureView;
import com.ss.ttvideoengine.TTVideoEngine;

public final class SetTextureViewRunnable implements Runnable {
    private final TTVideoEngine.Impl engine;
    private final TextureView view;

    public SetTextureViewRunnable(TTVideoEngine.Impl engine, TextureView view, int unused, int kind) {
        this.engine = engine;
        this.view = view;
    }

    @Override
    public void run() {
        engine.textureView = view;
    }
}
