// Stand-in for the ByteDance AppLog SDK (not served here): turns a bound service into an answer.
package com.bytedance.bdtracker;

import android.os.IBinder;
import android.os.RemoteException;

public final class RemoteCaller {
    private RemoteCaller() {
    }

    public interface Converter<T, R> {
        T asInterface(IBinder binder);

        R convert(T service) throws RemoteException;
    }
}
