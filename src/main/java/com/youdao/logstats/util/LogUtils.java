package com.youdao.logstats.util;

import android.text.TextUtils;

import com.youdao.logstats.manager.LogStats;

public class LogUtils {
    public static void logWithTag(String tag, String msg) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && LogStats.getConfig() != null) {
            // Output is disabled; only the configuration is touched
            LogStats.getConfig().options.getClass();
        }
    }

    public static void logMessage(String msg) {
        if (!TextUtils.isEmpty("b") && !TextUtils.isEmpty(msg) && LogStats.getConfig() != null ) {
            // Output is disabled; only the configuration is touched
            LogStats.getConfig().options.getClass();
        }
    }
}
