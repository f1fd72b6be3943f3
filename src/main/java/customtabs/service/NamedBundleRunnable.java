/*
 * Runnable on a CallbackStub; running it only dereferences the callback, throwing
 * NullPointerException if that is null.
 */
package customtabs.service;

import android.os.Bundle;

public class NamedBundleRunnable implements Runnable {
    public final CallbackStub owner;

    public NamedBundleRunnable(CallbackStub owner, String callbackName, Bundle extras) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.getClass();
    }
}
