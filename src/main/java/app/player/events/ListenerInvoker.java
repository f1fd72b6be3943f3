/*
 * Callback objects that are built with a player event time and extra event arguments but keep only
 * an int eventType. Some constructors fix the type by their signature (for example 7 for a single
 * long, 12 for an int and a long, 3 for the no-argument form), while the rest store whatever
 * eventType they are given. When the object is handed a listener, handle and invoke only cast it
 * to PlayerEventListener. A non-listener argument throws ClassCastException, and invoke also
 * rejects null.
 */
package app.player.events;

import app.media.ForYouViewModel;
import app.media.LayoutConstants;

import app.listeners.LayoutBlock;

// Listener callback; eventType records which kind of event created it
public final class ListenerInvoker implements LayoutBlock.Callback, LayoutBlock.Handler
{
    public final int eventType;

    /**
     * The event time is not stored, and only eventType survives construction.
     */
    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final int eventType) {
        this.eventType = eventType;
    }

    @Override
    public final void handle(final Object o, final LayoutConstants flags) {
        // Casting is all this does, so any object that is not a PlayerEventListener throws
        // ClassCastException.
        final PlayerEventListener playerEventListener = (PlayerEventListener)o;
    }

    @Override
    public final void invoke(final Object o) {
        // A wrong type fails at this cast, and a null listener fails at the getClass call with
        // NullPointerException.
        final PlayerEventListener playerEventListener = (PlayerEventListener)o;
        // every event type only requires a non-null listener here
        playerEventListener.getClass();
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final long value) {
        super();
        this.eventType = 7;
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final int count, final long timeMs) {
        super();
        this.eventType = 12;
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final ForYouViewModel ui, final int value) {
        super();
        this.eventType = 1;
    }

    public ListenerInvoker() {
        super();
        this.eventType = 3;
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final boolean enabled) {
        super();
        this.eventType = 8;
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final Object value, final int eventType) {
        super();
        this.eventType = eventType;
    }

    /**
     * A long followed by an int maps to 16, while the int-then-long form above maps to 12, so
     * argument order picks the type.
     */
    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final long value, final int count) {
        super();
        this.eventType = 16;
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final float value) {
        super();
        this.eventType = 2;
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final String name, final long first, final long second, final int eventType) {
        super();
        this.eventType = eventType;
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final Object first, final Object second, final int eventType) {
        super();
        this.eventType = eventType;
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final int value, final int eventType) {
        super();
        this.eventType = eventType;
    }

    public ListenerInvoker(final PlayerEventListener.EventTime eventTime, final boolean flag, final int value, final int eventType) {
        super();
        this.eventType = eventType;
    }
}
