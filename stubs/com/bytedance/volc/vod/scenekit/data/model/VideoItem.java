// Stand-in for VolcEngine SceneKit (not served here): one video of a feed and the MediaSource made from it.
package com.bytedance.volc.vod.scenekit.data.model;

import com.bytedance.playerkit.player.source.MediaSource;

import java.util.List;

public class VideoItem {
    private final String vid;
    private final String url;
    private final String cover;
    private final long duration;
    private int playScene;

    /** duration is the video's length in milliseconds, 0 when unknown. */
    public VideoItem(String vid, String url, String cover, long duration) {
        this.vid = vid;
        this.url = url;
        this.cover = cover;
        this.duration = duration;
    }

    public String getVid() {
        return vid;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public int getPlayScene() {
        return playScene;
    }

    public static void playScene(List<VideoItem> items, int playScene) {
        if (items == null) return;
        for (VideoItem item : items) item.playScene = playScene;
    }

    public static MediaSource toMediaSource(VideoItem item, boolean syncProgress) {
        return new MediaSource(item.vid, item.url, item.cover, item.duration);
    }
}
