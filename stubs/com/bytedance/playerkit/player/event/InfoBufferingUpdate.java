// Stand-in for ByteDance PlayerKit (not served here): buffering event (code 3009), percent of the source.
package com.bytedance.playerkit.player.event;

import com.bytedance.playerkit.utils.event.Event;

public class InfoBufferingUpdate extends Event {
    public int percent;

    @Override
    public void recycle() {
        super.recycle();
        percent = 0;
    }
}
