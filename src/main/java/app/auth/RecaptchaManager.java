/*
 * Sets up reCAPTCHA tracking for a component: builds its LayoutConstants from the manager,
 * initializes the app-wide BackgroundDetector with the application context and registers an
 * AppBackgroundListener bound to this instance.
 */
package app.auth;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.api.internal.BackgroundDetector;

import util.ComponentManager;

public final class RecaptchaManager {
    public final LayoutConstants config;
    /**
     * Both flags are volatile so a write made on one thread is seen by reads on any other.
     */
    public volatile boolean initialized = false;
    public volatile int state = 0;

    public RecaptchaManager(ComponentManager manager) {
        this(contextOf(manager), new LayoutConstants(manager));
    }

    private RecaptchaManager(Context context, LayoutConstants config) {
        this.config = config;
        // The cast requires getApplicationContext() to return an Application; the listener
        // receives this manager before its constructor finishes.
        BackgroundDetector.initialize((Application) context.getApplicationContext());
        BackgroundDetector.getInstance().addListener(new AppBackgroundListener(this));
    }

    // Runs the manager's check before its context is read for the delegating constructor.
    private static Context contextOf(ComponentManager manager) {
        manager.ensureActive();
        return manager.context;
    }
}
