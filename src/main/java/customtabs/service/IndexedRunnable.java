/*
 * Runnable on a CallbackStub; run only dereferences the stub's callback, throwing
 * NullPointerException when it is null.
 */
package customtabs.service;

import android.os.Bundle;

public class IndexedRunnable implements Runnable {
    public final CallbackStub owner;

    public IndexedRunnable(CallbackStub owner, int current, int max, Bundle extras) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.getClass();
    }
}
