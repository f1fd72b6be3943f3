// Stand-in for ByteDance PlayerKit (not served here): creates event objects for Pool.
package com.bytedance.playerkit.utils.event;

public final class Factory {
    private Factory() {
    }

    public static <T extends Event> T create(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
    }
}
