/*
 * Derives a device identifier from the Android ID and up to 20 characters of the trimmed build
 * serial. The two are joined with tabs, Base64-encoded and then URL-encoded.
 */
package com.youdao.logstats.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.net.URLEncoder;

public class DeviceInfo {
    public static synchronized String getDeviceId(Context ctx) {
        String serial = Build.SERIAL;
        if (serial == null) {
            serial = "";
        }

        serial = serial.trim();
        if (serial.length() > 20) {
            serial = serial.substring(0, 20);
        }

        String androidId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
        // For an Android ID "x" and serial "ABC", the text is "\t\tx\tABC".
        serial = "\t\t" + androidId + "\t" + serial;
        // Flag 2 is Base64.NO_WRAP, so the output contains no line breaks.
        serial = Base64.encodeToString(serial.getBytes(), 2);
        serial = URLEncoder.encode(serial);
        return serial;
    }
}
