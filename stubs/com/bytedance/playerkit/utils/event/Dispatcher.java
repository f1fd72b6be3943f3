// Stand-in for ByteDance PlayerKit (not served here): hands events to listeners, taking them from Pool.
package com.bytedance.playerkit.utils.event;

import java.util.ArrayList;
import java.util.List;

public class Dispatcher {
    public interface EventListener {
        void onEvent(Event event);
    }

    private final List<EventListener> listeners = new ArrayList<>();

    public void addEventListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public <T extends Event> T obtain(Class<T> clazz, int code, Object owner) {
        T event = Pool.acquire(clazz);
        event.init(code, owner);
        return event;
    }

    /** Every listener present when the event is sent gets it; the event then goes back to the pool. */
    public void dispatchEvent(Event event) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
        Pool.release(event);
    }
}
