/*
 * Single listener contract for playback analytics that joins four parent listener interfaces with
 * callbacks for player attachment, loading, audio and video decoder lifecycle, frame rendering,
 * dropped frames, DRM sessions and errors. The interface only declares methods, so the order and
 * thread of calls is up to the implementing class and to whoever calls it.
 */
package app.player.events;

import app.media.Format;
import app.media.RankingPageLayout;

import android.os.Looper;

import androidx.annotation.Nullable;

import app.decoder.DecoderCounters;
import app.decoder.DecoderReuseInfo;

import app.audio.DrmEvents;

import app.collect.LoadEventInfo;

import app.drm.SessionListener;

import app.source.CheckinAction;
import app.source.ForYouViewModel;

import app.upstream.MetadataOutput;

public interface PlaybackAnalyticsListener extends RankingPageLayout.Listener, ForYouViewModel, MetadataOutput.Listener, SessionListener {
    void release();

    /**
     * The Looper comes in together with the player.
     */
    void attachPlayer(RankingPageLayout playbackAnalytics, Looper looper);

    void onRendererChanged(VideoRewardCallback callback);

    /**
     * A null mediaPeriodId is allowed here.
     */
    void onLoadStarted(LoadEventInfo loadEventInfo, @Nullable CheckinAction.MediaPeriodId mediaPeriodId);

    void onVideoFrameProcessed(long framesProcessed);

    /**
     * reuseInfo may be null. The video counterpart below has the same shape.
     */
    void onAudioInputFormatChanged(Format format, @Nullable DecoderReuseInfo reuseInfo);

    void onAudioPositionChanged(int playoutStartSystemTime, long positionMs, long audioTrackPositionUs);

    void onAudioSinkBufferFull(int bufferSize, long bufferSizeMs);

    /**
     * The second argument is typed Object, not long.
     */
    void onVideoFrameRendered(long presentationTimeUs, Object systemTimeNs);

    void onAudioSinkError(Exception audioSinkError);

    void onVideoDecoderInitialized(String decoderName, long timestampMs, long decoderInitializationDurationMs);

    void onVideoReleased(DecoderCounters decoderCounters);

    void onAudioDecoderCreated(String decoderName);

    void onAudioError(Exception audioError);

    void onDroppedFrames(int droppedFrameCount, long elapsedMs);

    void onAudioDecoderInitialized(String decoderName, long timestampMs, long decoderInitializationDurationMs);

    void onVideoDecoderCreated(String decoderName);

    void onAudioDisabled(DecoderCounters decoderCounters);

    void onVideoEnabled(DecoderCounters decoderCounters);

    void onPlaybackEnded();

    void onDrmSessionReleased(DrmEvents.Session drmSession);

    void onVideoDisabled(DecoderCounters decoderCounters);

    void onAudioEnabled(DrmEvents.Session drmSession);

    void onVideoError(Exception videoError);

    void onVideoInputFormatChanged(Format format, @Nullable DecoderReuseInfo reuseInfo);
}
