/*
 * A multi-interface object whose int eventType selects what create builds, gathered with stateless
 * static string, list, hashing, logging and factory-building helpers. selectTrack and
 * acquireExoMediaDrm forward to static calls, invoke only checks that it got a non-null listener,
 * and onError and release do nothing. The constructors keep no argument except the event type. Two
 * of them fix it by signature, to 3 and to 4.
 */
package app.player.events;

import selnodex.uitags.ForYouViewModel;
import selnodex.uitags.UiTag;

import android.util.Log;

import com.bytedance.playerkit.player.source.MediaSource;
import com.bytedance.playerkit.player.source.Track;
import com.bytedance.playerkit.player.source.TrackSelector;
import com.google.firebase.datatransport.TransportRegistrar;

import app.listeners.LayoutBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.config.ConfigService;

import app.drm.CheckinFragment;
import app.drm.DiscoverRankingSinglePage;
import app.drm.DrmSupport;

import app.factory.ComponentFactory;

import app.service.ServiceConfig;
import app.service.ServiceKey;

public final class TrackSelectorInvoker implements LayoutBlock.Callback, TrackSelector, UiTag, DrmSupport.Listener, CheckinFragment.Listener, ConfigService
{
    // selects the behaviour of create() and records which event created this instance
    public final int eventType;

    /**
     * For example value 5, base 1 and factor 31 gives (5 + 1) * 31 = 186. The int arithmetic wraps
     * silently on overflow.
     */
    public static int getHashCode(final int base, final int factor, final long value) {
        return (Long.hashCode(value) + base) * factor;
    }

    @Override
    public final void onError(final Exception ex) {
    }

    @Override
    public final Object create(final ForYouViewModel container) {
        // Type 17 uses method c and 18 uses b. Any other value, including the fixed 3 and 4, falls
        // to a.
        switch (this.eventType) {
            case 17:
                return TransportRegistrar.c(container);
            case 18:
                return TransportRegistrar.b(container);
            default:
                return TransportRegistrar.a(container);
        }
    }

    @Override
    public final Track selectTrack(final int type, final int sourceType, final List<Track> list, final MediaSource mediaSource) {
        return TrackSelector.b(type, sourceType, list, mediaSource);
    }

    @Override
    public final CheckinFragment acquireExoMediaDrm(final UUID uuid) {
        return DiscoverRankingSinglePage.create(uuid);
    }

    @Override
    public final void release() {
    }

    public static String getCombinedName(final String s, final String s2) {
        return s + s2;
    }

    public static String concatAll(final String first, final String second, final String third, final String fourth) {
        return first + second + third + fourth;
    }

    /**
     * A null builder is appended as the text "null".
     */
    public static String concatBuilder(final String prefix, final StringBuilder builder) {
        return new StringBuilder(prefix).append((Object) builder).toString();
    }

    @Override
    public void invoke(final Object o) {
        final PlayerEventListener playerEventListener = (PlayerEventListener)o;
        // every event type only requires a non-null listener here
        playerEventListener.getClass();
    }

    /**
     * fromEnd 1 returns the last element and 2 the one before it. 0 or a value above the size
     * throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(final int fromEnd, final ArrayList list) {
        return list.get(list.size() - fromEnd);
    }

    // appends value to builder, copies builder into target and starts a new builder with next
    public static StringBuilder appendAndRestart(final StringBuilder builder, final int value, final StringBuilder target, final String next) {
        // The passed builder keeps the appended value too. With builder "x=", value 3 and empty
        // target, target becomes "x=3" and a new builder holding next is returned.
        builder.append(value);
        target.append(builder.toString());
        return new StringBuilder(next);
    }

    // registers the config entry under ServiceKey and builds the factory from a copy of the builder's map
    public static ComponentFactory withServiceConfig(final ServiceConfig config, final ComponentFactory.Builder builder) {
        final ServiceConfig.Entry entry = new ServiceConfig.Entry(config.first, config.second);
        if (builder.extras == null) {
            builder.extras = new HashMap<>();
        }
        // An entry already stored under ServiceKey.class is replaced.
        builder.extras.put(ServiceKey.class, entry);
        // The map is copied before being wrapped, so later changes to builder.extras do not reach
        // the factory.
        return new ComponentFactory(builder.base, builder.extras == null ? Collections.EMPTY_MAP : Collections.unmodifiableMap(new HashMap<>(builder.extras)), null);
    }

    public static void log(final int value, final String message, final String tag) {
        // Logged at warning level: message "count " and value 4 give "count 4".
        Log.w(tag, new StringBuilder(message).append(value).toString());
    }

    public TrackSelectorInvoker(final int eventType) {
        this.eventType = eventType;
    }

    public TrackSelectorInvoker(final PlayerEventListener.EventTime eventTime, final int eventType) {
        super();
        this.eventType = eventType;
    }

    public TrackSelectorInvoker(final PlayerEventListener.EventTime eventTime, final Object o, final int eventType) {
        super();
        this.eventType = eventType;
    }

    /**
     * Neither int is stored, and this signature always yields type 3.
     */
    public TrackSelectorInvoker(final PlayerEventListener.EventTime eventTime, final int age, final int value) {
        super();
        this.eventType = 3;
    }

    public TrackSelectorInvoker(final PlayerEventListener.EventTime eventTime, final boolean housePainterLockdown, final int eventType) {
        super();
        this.eventType = eventType;
    }

    /**
     * Always yields type 4, and the int and both longs are dropped.
     */
    public TrackSelectorInvoker(final PlayerEventListener.EventTime eventTime, final int value, final long first, final long second) {
        super();
        this.eventType = 4;
    }
}
