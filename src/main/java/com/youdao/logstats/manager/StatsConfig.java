/*
 * Carries the settings that LogStats.init hands to LogTracker: user and device strings that
 * default to the text "null", the shared upload URL, and a StatsOptions object. StatsOptions holds
 * the timeouts, upload timing, batch limits, database name and log servers. Its constructor fills
 * in the defaults and reads the vendor and app key from the app metadata.
 */
package com.youdao.logstats.manager;

import android.content.Context;

import common.AppMetaData;
import model.ServerConfig;

import java.util.HashMap;

public class StatsConfig {
    public String userId = "null";
    public String deviceId = "null";
    public String username = "null";
    /**
     * Static, so it is shared by every config; LogStats.init sets it and EncryptedBatchParams
     * reads it as its URL.
     */
    public static volatile String serverUrl;
    public StatsOptions options;

    private StatsConfig() {

    }

    public StatsConfig(StatsOptions options) {
        this.options = options;
    }

    public static class StatsOptions {
        public final HashMap logServers;

        public final Context appContext;
        public int readTimeout;
        public final int connectTimeout;
        public int uploadInterval;
        public int wifiUploadDelay;
        public int mobileUploadDelay;
        public int uploadThreshold;
        public final int batchSize;
        public final int maxRetries;
        public final String dbName;
        public String vendor;
        public String appKey;
        public String channel;
        public String firstVendor;

        public StatsOptions(Context ctx) {
            // Only the application context is kept. If that is null, construction fails with
            // IllegalStateException.
            appContext = ctx.getApplicationContext();
            if (appContext == null) {
                throw new IllegalStateException("context can not be null");
            }

            connectTimeout = 10000;
            readTimeout = 30000;
            uploadInterval = 60000;
            // Both network delays start equal to the 60000 ms upload interval.
            wifiUploadDelay = mobileUploadDelay = uploadInterval;
            batchSize = 50;
            // By default an upload is triggered at the same count as the batch size, 50.
            uploadThreshold = batchSize;
            maxRetries = 10;
            dbName = "com_youdao_logstats.db";

            logServers = new HashMap();

            AppMetaData di = AppMetaData.getInstance(ctx);
            vendor = di.getMetaData("YDSTATS_VENDOR");
            appKey = di.getMetaData("YDSTATS_APP_KEY");
            firstVendor = vendor;
            // This key matches the server id that LogStats uses for recorded and crash events.
            logServers.put("com.youdao.logstats.default_server", new ServerConfig());
        }
    }

}
