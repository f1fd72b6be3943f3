/*
 * Extends c.a_2.a_3, holding the TabsCallback and a main-looper Handler, so anything posted
 * through that Handler runs on the main thread.
 */
package customtabs.service;

import android.os.Handler;
import android.os.Looper;

public class CallbackStub extends c.a_2.a_3 {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TabsCallback callback;

    public CallbackStub(CustomTabsSession session, TabsCallback callback) {
        this.callback = callback;
    }
}
