// Stand-in for VolcEngine SceneKit (not served here): the player's settings, read by key. The stand-in
// holds the defaults: after an episode ends, short videos go on to the next one (1).
package com.bytedance.volc.vod.scenekit;

import java.util.HashMap;
import java.util.Map;

public final class VideoSettings {
    private static final Map<String, Integer> VALUES = new HashMap<>();

    static {
        VALUES.put("short_video_playback_complete_action", 1);
    }

    private VideoSettings() {
    }

    public static int intValue(String key) {
        Integer value = VALUES.get(key);
        return value == null ? 0 : value;
    }
}
