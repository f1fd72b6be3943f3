/*
 * Holds the service interface and the component name that a TabsServiceConnection receives on
 * connect. Its static helper starts the binding that leads to that connect.
 */
package customtabs.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomTabsSession {
    public final c.b_2 service;
    public final ComponentName component;

    public CustomTabsSession(c.b_2 service, ComponentName component, Context app) {
        this.service = service;
        this.component = component;
    }

    public static boolean bindTabsService(@NonNull Context context,
                                          @Nullable String googlePlay, @NonNull TabsServiceConnection connection) {
        // Must come before bindService, because TabsServiceConnection.onServiceConnected throws
        // IllegalStateException without an application context.
        connection.setApplicationContext(context.getApplicationContext());
        Intent service = new Intent("android.support.customtabs.action.CustomTabsService");
        // A null or empty package leaves the intent open to any app that handles the action.
        if (!TextUtils.isEmpty(googlePlay)) {
            service.setPackage(googlePlay);
        }
        // Auto-create starts the service if needed, and waive-priority keeps this binding from
        // raising the service's process priority. Returns bindService's result.
        return context.bindService(service, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }
}
