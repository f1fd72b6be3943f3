// Stand-in for VolcEngine SceneKit (not served here): a seek bar over times in milliseconds that reports
// the user's drags.
package com.bytedance.volc.vod.scenekit.ui.widgets;

import android.content.Context;
import android.widget.SeekBar;

public class MediaSeekBar extends SeekBar {
    public interface OnUserSeekListener {
        void onUserSeekStart(long progress);

        void onUserSeekPeeking(long progress);

        void onUserSeekStop(long progress, long position);
    }

    private OnUserSeekListener listener;
    private long startProgress;

    public MediaSeekBar(Context context) {
        super(context);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) listener.onUserSeekPeeking(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = getProgress();
                if (listener != null) listener.onUserSeekStart(startProgress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onUserSeekStop(startProgress, getProgress());
            }
        });
    }

    public void setOnSeekListener(OnUserSeekListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        setMax((int) Math.min(Integer.MAX_VALUE, Math.max(0, duration)));
    }

    public void setCurrentPosition(long position) {
        setProgress((int) Math.min(Integer.MAX_VALUE, Math.max(0, position)));
    }

    public void setCachePercent(int percent) {
        setSecondaryProgress((int) ((long) getMax() * percent / 100));
    }
}
