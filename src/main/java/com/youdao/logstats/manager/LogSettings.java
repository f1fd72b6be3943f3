package com.youdao.logstats.manager;

/**
 * The SDK's log switch; output stays off, so it holds nothing.
 */
public class LogSettings {
    private static final LogSettings INSTANCE = new LogSettings();

    public static LogSettings getInstance() {
        return INSTANCE;
    }
}
