// Stand-in for VolcEngine SceneKit (not served here): the seek bar of the episode player. It shows when a
// playback starts, once until clearBind() is called again, follows the progress events and seeks the player.
package com.bytedance.volc.vod.scenekit.ui.video.layer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.playerkit.player.Player;
import com.bytedance.playerkit.player.event.InfoProgressUpdate;
import com.bytedance.playerkit.utils.event.Event;
import com.bytedance.volc.vod.scenekit.ui.widgets.MediaSeekBar;

public class TimeProgressBarLayer extends PlayerEventLayer {
    private static boolean bound;

    public static void clearBind() {
        bound = false;
    }

    @Override
    public String tag() {
        return "time_progressbar";
    }

    @Override
    protected View createView(ViewGroup parent) {
        MediaSeekBar bar = new MediaSeekBar(parent.getContext());
        bar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.setOnSeekListener(new MediaSeekBar.OnUserSeekListener() {
            @Override
            public void onUserSeekStart(long progress) {
            }

            @Override
            public void onUserSeekPeeking(long progress) {
            }

            @Override
            public void onUserSeekStop(long progress, long position) {
                Player player = player();
                if (player != null && player.isInPlaybackState()) player.seekTo(position);
            }
        });
        return bar;
    }

    @Override
    void onPlayerEvent(Event event) {
        switch (event.code()) {
            case 2004:
                if (!bound) {
                    bound = true;
                    animateShow(true);
                }
                break;
            case 2006:
            case 2007:
                dismiss();
                break;
            case 3012:
                if (getView() instanceof MediaSeekBar) {
                    InfoProgressUpdate update = event.cast(InfoProgressUpdate.class);
                    ((MediaSeekBar) getView()).setDuration(update.duration);
                    ((MediaSeekBar) getView()).setCurrentPosition(update.currentPosition);
                }
                break;
            default:
                break;
        }
    }
}
