/*
 * Supplies the base provider with a package name, an explicit Intent naming the vendor's device-id
 * service, a display name and a converter. The converter wraps the bound IBinder as an
 * IDeviceidInterface, then sends a raw transaction through the proxy's remote binder and reads
 * back one string.
 */
package com.bytedance.dr.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bytedance.bdtracker.RemoteCaller;
import com.bytedance.dr.aidl.IDeviceidInterface;

public final class LenovoDeviceIdProvider extends BaseDeviceIdProvider<IDeviceidInterface> {

    public LenovoDeviceIdProvider() {
        super("com.zui.deviceidservice");
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        return intent;
    }

    @Override
    public String getName() {
        return "Lenovo";
    }

    @Override
    public RemoteCaller.Converter<IDeviceidInterface, String> createConverter() {
        return new RemoteCaller.Converter<IDeviceidInterface, String>() {
            @Override
            public IDeviceidInterface asInterface(IBinder binder) {
                return IDeviceidInterface.Stub.asInterface(binder);
            }

            @Override
            public String convert(IDeviceidInterface service) throws RemoteException {
                // A null service yields null without sending any transaction.
                if (service == null) return null;
                // The cast assumes asInterface returned a Proxy2; any other implementation throws
                // ClassCastException here.
                IDeviceidInterface.Stub.Proxy2 proxy = (IDeviceidInterface.Stub.Proxy2) service;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    proxy.remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply before the string is
                    // read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        };
    }
}
