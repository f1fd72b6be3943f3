// Stand-in for ByteDance PlayerKit (not served here): what a player plays (id, url, cover, length in ms).
package com.bytedance.playerkit.player.source;

public class MediaSource {
    private final String mediaId;
    private final String playUrl;
    private final String coverUrl;
    private final long duration;

    public MediaSource(String mediaId, String playUrl, String coverUrl, long duration) {
        this.mediaId = mediaId;
        this.playUrl = playUrl;
        this.coverUrl = coverUrl;
        this.duration = duration;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getDuration() {
        return duration;
    }
}
