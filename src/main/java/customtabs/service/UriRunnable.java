/*
 * Runnable on a CallbackStub; run only dereferences the stub's callback, throwing
 * NullPointerException if that callback is null.
 */
package customtabs.service;

import android.net.Uri;
import android.os.Bundle;

public class UriRunnable implements Runnable {
    public final CallbackStub owner;

    public UriRunnable(CallbackStub owner, int relation, Uri uri, boolean online, Bundle extras) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.getClass();
    }
}
