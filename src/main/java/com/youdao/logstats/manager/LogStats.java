/*
 * Holds the process-wide state of the stats SDK: the initialized flag set by init, the config
 * handed to LogTracker, and a crash handler that CrashHandlerInstaller places in front of the
 * earlier default handler. recordEvent and getConfig do no work until init has run; they only log
 * the call with a stack trace. On an uncaught exception, the crash handler empties both pending
 * maps and logs an "sdk_app_crashed" event with the formatted exception to the default server. It
 * then hands the exception to the earlier handler, or exits with status 2.
 */
package com.youdao.logstats.manager;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.youdao.logstats.util.LogUtils;

import device.ExceptionFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogStats {
    public static final HashMap pendingReports = new HashMap();
    public static final HashMap pendingEvents = new HashMap();
    /**
     * Volatile so that getConfig, which is not synchronized, sees the value written by the
     * synchronized init.
     */
    public static volatile boolean initialized = false;
    public static Thread.UncaughtExceptionHandler previousHandler;
    public static final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread t, Throwable e) {
            flushPending(pendingEvents);
            flushPending(pendingReports);

            HashMap extra = new HashMap();
            extra.put("event_text", ExceptionFormatter.format(e));
            LogTracker.getInstance().logEvent("com.youdao.logstats.default_server", "sdk_app_crashed", null, null, extra);

            // With no earlier handler, nothing else would end the process, so it exits with status
            // 2 itself.
            if (LogStats.previousHandler == null) {
                System.exit(2);
            } else {
                LogStats.previousHandler.uncaughtException(t, e);
            }
        }

        // Both branches end with the map empty, so pending entries never reach the crash event.
        private synchronized void flushPending(Map pendings) {
            Iterator it = pendings.keySet().iterator();
            if (!it.hasNext()) {
                pendings.clear();
                return;
            }
            // Any unfinished record is discarded so the crash event can still be logged
            pendings.clear();
        }
    };

    /**
     * Starts the queue: events logged from now on are stored and uploaded under the config's log
     * servers; serverUrl is where encrypted batches go. The crash handler is not installed here.
     */
    public synchronized static void init(StatsConfig config, String serverUrl) {
        StatsConfig.serverUrl = serverUrl;
        LogTracker.appConfig = config;
        initialized = true;
    }

    /**
     * Events go to the default server with the caller's extras as the fourth argument, leaving the
     * last extras slot null.
     */
    public synchronized static void recordEvent(String eventId, @Nullable LinkedHashMap<String, Object> extras) {
        if (!initialized) {
            logNotInitialized("onEvent");
            return;
        }

        // isEmpty rejects both null and "".
        if (TextUtils.isEmpty(eventId)) {
            LogUtils.logWithTag("f", "unexpected null parameter 'eventId' in onEvent");
            return;
        }

        LogTracker.getInstance().logEvent("com.youdao.logstats.default_server", eventId, null, extras, null);
    }


    @Nullable
    public static StatsConfig getConfig() {
        // Before init, this logs the call site and falls through to return null.
        if (!initialized) {
            logNotInitialized("getLogConfig");
        } else {
            return LogTracker.appConfig;
        }

        return null;
    }

    public static void logNotInitialized(String method) {
        // The new Exception is never thrown; it only captures the current call stack for the log
        // message, which also names the method.
        Log.e("f", "还没init就调用了" + method + "()！当前调用栈：\n" + ExceptionFormatter.format(new Exception("see below")));
    }

}
