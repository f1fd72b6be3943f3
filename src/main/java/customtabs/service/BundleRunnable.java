/*
 * A Runnable over a CallbackStub whose run only reads the stub's callback, throwing
 * NullPointerException if that callback is null.
 */
package customtabs.service;

import android.os.Bundle;

public class BundleRunnable implements Runnable {
    public final CallbackStub owner;

    public BundleRunnable(CallbackStub owner, Bundle extras) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.getClass();
    }
}
