// Stand-in for ByteDance PlayerKit (not served here): a player that decodes and renders nothing. It keeps
// the playback state and a clock on the main looper, and sends the state, progress and completion events
// that the layers and screens listen to.
package com.bytedance.playerkit.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.playerkit.player.event.InfoProgressUpdate;
import com.bytedance.playerkit.player.source.MediaSource;
import com.bytedance.playerkit.player.utils.ProgressRecorder;
import com.bytedance.playerkit.utils.event.Dispatcher;
import com.bytedance.playerkit.utils.event.Event;

/**
 * Playback time is not read from a decoder but counted on the uptime clock: start stamps
 * startedAt, getCurrentPosition adds the time elapsed since then (capped at the duration), and a
 * tick posted every second on the main looper sends progress and then loops or completes once the
 * duration is reached.
 */
public class Player {
    public static final int ACTION_PREPARE = 1002, ACTION_PAUSE = 1004, ACTION_STOP = 1005, ACTION_RELEASE = 1006;
    public static final int STATE_STARTED = 2004, STATE_PAUSED = 2005, STATE_STOPPED = 2006,
            STATE_RELEASED = 2007, STATE_COMPLETED = 2008, STATE_ERROR = 2009;
    public static final int INFO_SEEK_COMPLETE = 3010, INFO_PROGRESS_UPDATE = 3012;
    static final long PROGRESS_INTERVAL_MS = 1000;

    private final Dispatcher dispatcher;
    private final MediaSource source;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private int state = STATE_STOPPED;
    private boolean prepared;
    private boolean looping;
    private long position;
    private long startedAt;

    public Player(Dispatcher dispatcher, MediaSource source) {
        this.dispatcher = dispatcher;
        this.source = source;
    }

    public MediaSource getDataSource() {
        return source;
    }

    public boolean isInPlaybackState() {
        return prepared && state != STATE_RELEASED && state != STATE_ERROR;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public long getDuration() {
        return source == null ? 0 : source.getDuration();
    }

    public long getCurrentPosition() {
        if (state == STATE_STARTED) {
            long now = SystemClock.uptimeMillis();
            position += now - startedAt;
            startedAt = now;
            long duration = getDuration();
            if (duration > 0 && position > duration) position = duration;
        }
        return position;
    }

    public int getBufferedPercentage() {
        // Fixed at 100 once prepared, since nothing is fetched or buffered, where a real player
        // reports how much of the stream it has loaded.
        return isInPlaybackState() ? 100 : 0;
    }

    /** Prepares on the first call (starting where ProgressRecorder left this source), then plays. */
    public void start() {
        if (state == STATE_RELEASED || state == STATE_STARTED) return;
        if (source == null || source.getPlayUrl() == null || source.getPlayUrl().isEmpty()) {
            state = STATE_ERROR;
            send(STATE_ERROR);
            return;
        }
        if (!prepared) {
            prepared = true;
            send(ACTION_PREPARE);
            long recorded = ProgressRecorder.getProgress(source.getMediaId());
            if (recorded < getDuration()) position = recorded;
        }
        if (state == STATE_COMPLETED) position = 0;
        state = STATE_STARTED;
        startedAt = SystemClock.uptimeMillis();
        send(STATE_STARTED);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    public void pause() {
        if (state != STATE_STARTED) return;
        getCurrentPosition();
        handler.removeCallbacks(tick);
        send(ACTION_PAUSE);
        state = STATE_PAUSED;
        send(STATE_PAUSED);
    }

    public void seekTo(long to) {
        long duration = getDuration();
        getCurrentPosition();
        position = Math.max(0, duration > 0 ? Math.min(to, duration) : to);
        startedAt = SystemClock.uptimeMillis();
        send(INFO_SEEK_COMPLETE);
    }

    public void stop() {
        if (state == STATE_RELEASED || state == STATE_STOPPED) return;
        getCurrentPosition();
        handler.removeCallbacks(tick);
        send(ACTION_STOP);
        state = STATE_STOPPED;
        send(STATE_STOPPED);
    }

    public void release() {
        if (state == STATE_RELEASED) return;
        handler.removeCallbacks(tick);
        if (source != null) ProgressRecorder.recordProgress(source.getMediaId(), isCompleted() ? 0 : getCurrentPosition());
        send(ACTION_RELEASE);
        state = STATE_RELEASED;
        send(STATE_RELEASED);
    }

    private void tick() {
        if (state != STATE_STARTED) return;
        long current = getCurrentPosition();
        long duration = getDuration();
        InfoProgressUpdate update = dispatcher.obtain(InfoProgressUpdate.class, INFO_PROGRESS_UPDATE, this);
        update.currentPosition = current;
        update.duration = duration;
        dispatcher.dispatchEvent(update);
        if (state != STATE_STARTED) return;
        if (duration > 0 && current >= duration) {
            if (looping) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
            } else {
                state = STATE_COMPLETED;
                send(STATE_COMPLETED);
                return;
            }
        }
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    private void send(int code) {
        dispatcher.dispatchEvent(dispatcher.obtain(Event.class, code, this));
    }
}
