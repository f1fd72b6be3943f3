// Stand-in for ByteDance PlayerKit (not served here): remembers where each media id was left, in ms.
package com.bytedance.playerkit.player.utils;

import java.util.HashMap;
import java.util.Map;

public final class ProgressRecorder {
    private static final Map<String, Long> PROGRESS = new HashMap<>();

    private ProgressRecorder() {
    }

    public static synchronized void recordProgress(String key, long progress) {
        if (key == null) return;
        if (progress > 0) PROGRESS.put(key, progress);
        else PROGRESS.remove(key);
    }

    public static synchronized long getProgress(String key) {
        Long progress = key == null ? null : PROGRESS.get(key);
        return progress == null ? 0 : progress;
    }
}
