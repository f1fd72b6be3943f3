// Stand-in for the TTSDK debug tool (not served here): calls its listener once a second while started.
package com.ss.ttvideoengine.debugtool2.utils;

import android.os.Handler;
import android.os.Looper;

public class Timer {
    public interface TimerListener {
        void onTrigger();
    }

    private static final long INTERVAL_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onTrigger();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public Timer(TimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
