// Stand-in for the TTSDK debug tool (not served here): formatting helpers of the debug pages.
package com.ss.ttvideoengine.debugtool2.utils;

import android.content.Context;
import android.util.TypedValue;

import com.ss.ttvideoengine.debugtool2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Utils {
    private Utils() {
    }

    /** Licence check code 1 passes; any other code fails and is shown with it. */
    public static String getLicenseResult(Context context, int code) {
        return code == 1 ? context.getString(R.string.success) : context.getString(R.string.fail) + " (" + code + ")";
    }

    public static String getLicenseType(Context context, int type) {
        return String.valueOf(type);
    }

    public static String timestamp2Date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static String getSizeString(long size) {
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024f);
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
