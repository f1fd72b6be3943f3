/*
 * Reuses Event objects through one bounded androidx SimplePool per concrete Event class, created
 * the first time that class is acquired. acquire hands out a pooled instance or builds a new one
 * through Factory; release recycles the event and returns it to its class's pool. Both methods are
 * static synchronized, so the shared map is guarded by one class lock.
 */
package com.bytedance.playerkit.utils.event;

import android.util.ArrayMap;

import java.util.Map;

import androidx.core.util.Pools;

class Pool {

    private static final Map<Class<? extends Event>, Pools.SimplePool<Event>> sPools = new ArrayMap<>();

    public Pool() {}

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Event> T acquire(Class<T> clazz) {
        Pools.SimplePool<Event> pool = sPools.get(clazz);
        if (pool == null) {
            pool = new Pools.SimplePool<>(Config.EVENT_POOL_SIZE);
            sPools.put(clazz, pool);
        }

        Event event = pool.acquire();
        if (event != null) {
            return clazz.cast(event);
        } else {
            return Factory.create(clazz);
        }
    }

    public static synchronized void release(Event event) {
        event.recycle();
        Pools.SimplePool<Event> pool = sPools.get(event.getClass());
        // An event whose class was never acquired here has no pool, so after recycling it is
        // simply not kept.
        if (pool != null) {
            pool.release(event);
        }
    }
}
