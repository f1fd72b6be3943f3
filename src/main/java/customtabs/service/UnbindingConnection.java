/*
 * A connection that calls u on the connected session's service and then unbinds itself at once, so
 * the binding lasts only for that call. A RemoteException from the call is ignored, and the unbind
 * still runs.
 */
package customtabs.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;

public class UnbindingConnection extends TabsServiceConnection {
    public final Context context;

    public UnbindingConnection(Context context) {
        this.context = context;
    }

    @Override
    public final void onCustomTabsServiceConnected(@NonNull ComponentName componentName,
                                             @NonNull CustomTabsSession session) {
        try {
            session.service.u();
        } catch (RemoteException e) {
        }
        context.unbindService(this);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) { }
}
