// Stand-in for the ByteDance AppLog SDK's OAID lookup (not served here): a vendor's device-id service,
// named by its package, with the intent that binds it and the converter that reads its answer.
package com.bytedance.dr.impl;

import android.content.Context;
import android.content.Intent;

import com.bytedance.bdtracker.RemoteCaller;

public abstract class BaseDeviceIdProvider<T> {
    protected final String packageName;

    protected BaseDeviceIdProvider(String packageName) {
        this.packageName = packageName;
    }

    public abstract Intent createIntent(Context context);

    public abstract String getName();

    public abstract RemoteCaller.Converter<T, String> createConverter();
}
