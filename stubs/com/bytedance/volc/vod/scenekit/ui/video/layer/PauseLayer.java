// Stand-in for VolcEngine SceneKit (not served here): a play sign while the player is paused; a tap resumes.
package com.bytedance.volc.vod.scenekit.ui.video.layer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.playerkit.utils.event.Event;

public class PauseLayer extends PlayerEventLayer {
    @Override
    public String tag() {
        return "pause";
    }

    @Override
    protected View createView(ViewGroup parent) {
        ImageView view = new ImageView(parent.getContext());
        view.setImageResource(android.R.drawable.ic_media_play);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.setOnClickListener(v -> {
            if (controller() != null) controller().startPlayback();
        });
        return view;
    }

    @Override
    void onPlayerEvent(Event event) {
        if (event.code() == 2005) show();
        else if (event.code() == 2004 || event.code() == 2006) dismiss();
    }
}
