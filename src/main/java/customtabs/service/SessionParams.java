/*
 * An immutable holder for a session, a callback, a component name and an optional PendingIntent,
 * each set once by the constructor. Only pendingIntent is marked @Nullable.
 */
package customtabs.service;

import android.app.PendingIntent;
import android.content.ComponentName;

import androidx.annotation.Nullable;

public final class SessionParams {
    public final c.b_2 session;
    public final c.a_2 callback;
    public final ComponentName component;

    @Nullable
    public final PendingIntent pendingIntent;

    public SessionParams(c.b_2 session, c.a_2 callback, ComponentName component,
                  @Nullable PendingIntent pendingIntent) {
        this.session = session;
        this.callback = callback;
        this.component = component;
        this.pendingIntent = pendingIntent;
    }
}
