// Stand-in for VolcEngine SceneKit (not served here): the short-video preload strategy. Nothing is
// preloaded here; it keeps the feed's items while enabled.
package com.bytedance.volc.vod.scenekit.ui.video.scene.shortvideo;

import com.bytedance.volc.vod.scenekit.data.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public final class ShortVideoStrategy {
    private static boolean enabled;
    private static final List<VideoItem> ITEMS = new ArrayList<>();

    private ShortVideoStrategy() {
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
        if (!enable) ITEMS.clear();
    }

    public static synchronized void setItems(List<VideoItem> items) {
        ITEMS.clear();
        if (enabled && items != null) ITEMS.addAll(items);
    }
}
