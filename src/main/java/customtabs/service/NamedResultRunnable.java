/*
 * Runnable on a CallbackStub; run only touches the stub's callback, throwing NullPointerException
 * when it is null.
 */
package customtabs.service;

import android.os.Bundle;

public class NamedResultRunnable implements Runnable {
    public final CallbackStub owner;

    public NamedResultRunnable(CallbackStub owner, String resultName, Bundle extras) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.getClass();
    }
}
