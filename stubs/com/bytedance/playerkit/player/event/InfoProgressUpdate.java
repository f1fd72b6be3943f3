// Stand-in for ByteDance PlayerKit (not served here): progress event (code 3012), times in milliseconds.
package com.bytedance.playerkit.player.event;

import com.bytedance.playerkit.utils.event.Event;

public class InfoProgressUpdate extends Event {
    public long currentPosition;
    public long duration;

    @Override
    public void recycle() {
        super.recycle();
        currentPosition = 0;
        duration = 0;
    }
}
