/*
 * Chains LogStats.crashHandler in front of the current default uncaught-exception handler the
 * first time a message queue goes idle, then unregisters itself.
 */
package com.youdao.logstats.manager;

import android.os.MessageQueue;

public final class CrashHandlerInstaller implements MessageQueue.IdleHandler {
    @Override
    public final boolean queueIdle() {
        // The saved previous handler doubles as an installed marker, so later idle passes never
        // wrap the crash handler around itself.
        if (LogStats.previousHandler == null) {
            LogStats.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(LogStats.crashHandler);
        }

        // Don't keep this handler installed
        return false;
    }
}
