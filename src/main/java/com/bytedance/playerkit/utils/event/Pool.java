package com.bytedance.playerkit.utils.event;

import android.util.ArrayMap;

import java.util.Map;

import o3.f_2;

class Pool {

    private static final Map<Class<? extends Event>, f_2<Event>> sPools = new ArrayMap<>();

    public Pool() {}

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Event> T acquire(Class<T> clazz) {
        f_2<Event> pool = sPools.get(clazz);
        if (pool == null) {
            pool = new f_2<>(Config.EVENT_POOL_SIZE);
            sPools.put(clazz, pool);
        }

        Event event = pool.b();
        if (event != null) {
            return clazz.cast(event);
        } else {
            return Factory.create(clazz);
        }
    }

    public static synchronized void release(Event event) {
        // The event is recycled even when its class has no pool, so it is reset but not kept.
        event.recycle();
        // Keyed by the exact runtime class, so only classes already passed to acquire get pooled.
        f_2<Event> pool = sPools.get(event.getClass());
        if (pool != null) {
            pool.a(event);
        }
    }
}
