/*
 * One monitor object shared by every class that synchronizes on LOCK.
 */
package app.sync;

public class SharedLock {
    public static final Object LOCK = new Object();
}
