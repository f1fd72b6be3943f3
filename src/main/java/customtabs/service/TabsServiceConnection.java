/*
 * Turns the raw binder from Android's bind callback into a CustomTabsSession and hands it to the
 * subclass through onCustomTabsServiceConnected. setApplicationContext must run before the
 * connection arrives; CustomTabsSession.bindTabsService calls it before binding. The stored
 * context is the only state, and it is passed into every session this class creates.
 */
package customtabs.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TabsServiceConnection implements ServiceConnection {
    @Nullable
    private Context mApplicationContext;

    public abstract void onCustomTabsServiceConnected(@NonNull ComponentName name,
                                                      @NonNull CustomTabsSession customTabsSession);

    @Override
    public final void onServiceConnected(@NonNull ComponentName name, @NonNull IBinder service) {
        // Guards the required call order: a connection that arrives before setApplicationContext
        // throws instead of building a session.
        if (mApplicationContext == null) {
            throw new IllegalStateException("Custom Tabs Service connected before " +
                    "an applicationcontext has been provided.");
        }
        int unused = c.b_2.a_2.n;
        c.b_2 tabsService;
        // A null binder still yields a session, but one whose service is null.
        if (service == null) {
            tabsService = null;
        } else {
            // Use the local implementation when in-process, otherwise wrap the binder in a proxy
            IInterface local = service.queryLocalInterface(c.b_2.f0);
            // queryLocalInterface returns the object itself only when the binder lives in this
            // process; otherwise the binder is wrapped in a proxy.
            tabsService = local != null && local instanceof c.b_2 ? (c.b_2) local : new c.b_2.a_2.a_3(service);
        }
        // An anonymous subclass of CustomTabsSession is created for each connection, so every
        // connect gives the subclass a new session.
        onCustomTabsServiceConnected(name, new CustomTabsSession(
                tabsService, name, mApplicationContext) { });
    }

    public void setApplicationContext(@NonNull Context context) {
        mApplicationContext = context;
    }

    @Nullable
    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
