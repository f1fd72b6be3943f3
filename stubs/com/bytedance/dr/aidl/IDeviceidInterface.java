// Stand-in for the ByteDance AppLog SDK (not served here): the binder interface of a vendor's device-id
// service; the proxy keeps the remote binder the caller transacts with.
package com.bytedance.dr.aidl;

import android.os.IBinder;
import android.os.IInterface;

public interface IDeviceidInterface extends IInterface {
    abstract class Stub {
        public static IDeviceidInterface asInterface(IBinder binder) {
            return binder == null ? null : new Proxy2(binder);
        }

        public static class Proxy2 implements IDeviceidInterface {
            public final IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
