// Stand-in for ByteDance PlayerKit (not served here): a player or playback event with its code and owner.
package com.bytedance.playerkit.utils.event;

public class Event {
    private int code;
    private Object owner;

    public Event init(int code, Object owner) {
        this.code = code;
        this.owner = owner;
        return this;
    }

    public int code() {
        return code;
    }

    public <T> T cast(Class<T> clazz) {
        return clazz.cast(this);
    }

    /** The object that sent the event, or null when it is not of the given type. */
    public <T> T owner(Class<T> clazz) {
        return clazz.isInstance(owner) ? clazz.cast(owner) : null;
    }

    public void recycle() {
        code = 0;
        owner = null;
    }
}
