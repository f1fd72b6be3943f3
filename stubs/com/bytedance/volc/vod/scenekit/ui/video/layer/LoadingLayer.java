// Stand-in for VolcEngine SceneKit (not served here): a spinner from the start of a playback until it plays.
package com.bytedance.volc.vod.scenekit.ui.video.layer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.playerkit.utils.event.Event;

public class LoadingLayer extends PlayerEventLayer {
    @Override
    public String tag() {
        return "loading";
    }

    @Override
    protected View createView(ViewGroup parent) {
        ProgressBar bar = new ProgressBar(parent.getContext());
        bar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return bar;
    }

    @Override
    void onPlayerEvent(Event event) {
        int code = event.code();
        if (code == 10002) show();
        else if (code >= 2004 && code <= 2009) dismiss();
    }
}
