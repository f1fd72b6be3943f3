/*
 * Player event callbacks, each with an empty default body so an implementor overrides only the
 * events it cares about. EventTime is an immutable snapshot of when and where an event happened.
 * It records the event's timeline, window, period and position alongside the player's current
 * ones, and it has value-based equals and hashCode. EventSet pairs a flag set with the EventTime
 * for each flagged event id, copying only those ids out of a larger map in the flags' own order.
 */
package app.player.events;

import app.media.RankingListDiffer;
import app.media.RankingPageLayout;
import app.media.Timeline;
import app.media.VideoSize;
import app.media.LayoutConstants;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.Arrays;

import app.base.ConfigService;
import app.decoder.DecoderCounters;

import app.source.Tracks;
import app.source.CheckinAction;

public interface PlayerEventListener
{
    /**
     * This and every other callback here does nothing by default.
     */
    default void onEvents(RankingPageLayout player, EventSet events) {
    }
    
    default void onPlayerError(final RankingListDiffer playbackException) {
    }
    
    default void onTracks(final Tracks tracks) {
    }
    
    default void onPositionDiscontinuity(final int reason) {
    }
    
    default void onVideoSizeChanged(final VideoSize videoSize) {
    }
    
    default void onDecoderCounters(final DecoderCounters decoderCounters) {
    }
    
    /**
     * This variant and the next one also take the EventTime of the event.
     */
    default void onCountAtEvent(final EventTime eventTime, final int count, final long timeMs) {
    }
    
    default void onTracksAtEvent(final EventTime eventTime, final Tracks tracks) {
    }

    /**
     * The fields are final and set only in the constructor, so an instance never changes after it
     * is built.
     */
    final class EventTime
    {
        public final long realtimeMs;
        public final Timeline timeline;
        public final int windowIndex;
        /**
         * Null is allowed for both media period ids and is compared through ConfigService.equal.
         */
        @Nullable
        public final CheckinAction.MediaPeriodId mediaPeriodId;
        public final long eventPositionMs;
        public final Timeline currentTimeline;
        public final int currentWindowIndex;
        @Nullable
        public final CheckinAction.MediaPeriodId currentMediaPeriodId;
        public final long currentPositionMs;
        public final long totalBufferedDurationMs;

        public EventTime(final long realtimeMs, final Timeline timeline, final int windowIndex, @Nullable final CheckinAction.MediaPeriodId mediaPeriodId, final long eventPositionMs, final Timeline currentTimeline, final int currentWindowIndex, @Nullable final CheckinAction.MediaPeriodId currentMediaPeriodId, final long currentPositionMs, final long totalBufferedDurationMs) {
            this.realtimeMs = realtimeMs;
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.eventPositionMs = eventPositionMs;
            this.currentTimeline = currentTimeline;
            this.currentWindowIndex = currentWindowIndex;
            this.currentMediaPeriodId = currentMediaPeriodId;
            this.currentPositionMs = currentPositionMs;
            this.totalBufferedDurationMs = totalBufferedDurationMs;
        }
        
        /**
         * Two EventTimes are equal only if all ten fields match, with primitives compared by ==
         * and objects by ConfigService.equal.
         */
        @Override
        public final boolean equals(@Nullable final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            final Class<?> class1 = o.getClass();
            final Class<EventTime> clazz = EventTime.class;
            // Exact class comparison, so an object of any other type is never equal.
            if (clazz != class1) {
                return false;
            }
            final EventTime eventTime = (EventTime)o;
            return this.realtimeMs == eventTime.realtimeMs && this.windowIndex == eventTime.windowIndex && this.eventPositionMs == eventTime.eventPositionMs && this.currentWindowIndex == eventTime.currentWindowIndex && this.currentPositionMs == eventTime.currentPositionMs && this.totalBufferedDurationMs == eventTime.totalBufferedDurationMs && ConfigService.equal(this.timeline, eventTime.timeline) && ConfigService.equal(this.mediaPeriodId, eventTime.mediaPeriodId) && ConfigService.equal(this.currentTimeline, eventTime.currentTimeline) && ConfigService.equal(this.currentMediaPeriodId, eventTime.currentMediaPeriodId);
        }
        
        @Override
        public final int hashCode() {
            // The primitives are autoboxed into a ten-slot array and hashed with Arrays.hashCode.
            // The array order (realtime, timeline, window index, …) differs from the field order,
            // but every field equals compares is included, so equal objects hash alike.
            final Object[] array = new Object[10];
            array[0] = this.realtimeMs;
            final Integer value = this.windowIndex;
            array[1] = this.timeline;
            array[2] = value;
            array[3] = this.mediaPeriodId;
            array[4] = this.eventPositionMs;
            array[5] = this.currentTimeline;
            array[6] = this.currentWindowIndex;
            array[7] = this.currentMediaPeriodId;
            array[8] = this.currentPositionMs;
            array[9] = this.totalBufferedDurationMs;
            return Arrays.hashCode(array);
        }
    }

    /**
     * Maps each event id present in flags to its EventTime.
     */
    final class EventSet
    {
        public final LayoutConstants flags;
        public final SparseArray<EventTime> eventsById;

        public EventSet(final LayoutConstants flags, final SparseArray<EventTime> eventsById) {
            this.flags = flags;
            // The capacity is the number of flagged ids, and the loop walks them by position i,
            // not by id.
            final SparseArray sparseArray = new SparseArray(flags.flags.size());
            for (int i = 0; i < this.flags.flags.size(); ++i) {
                final int key = this.flags.get(i);
                final EventTime eventTime = eventsById.get(key);
                // A flagged id with no entry in eventsById throws NullPointerException here, so
                // the caller must supply an EventTime for every flagged id. Unflagged entries are
                // dropped.
                eventTime.getClass();
                sparseArray.append(key, (Object)eventTime);
            }
            this.eventsById = (SparseArray<EventTime>)sparseArray;
        }

        /**
         * The answer comes from the flag set alone, not from eventsById.
         */
        public final boolean containsEvent(final int eventId) {
            return this.flags.flags.get(eventId);
        }
    }
}
