/*
 * Runnable on a CallbackStub; run only reads its callback, throwing NullPointerException if it is
 * null.
 */
package customtabs.service;

import android.os.Bundle;

public class ResultRunnable implements Runnable {
    public final CallbackStub owner;

    public ResultRunnable(CallbackStub owner, int taskId, Bundle extras) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.callback.getClass();
    }
}
