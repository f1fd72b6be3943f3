package com.youdao.logstats.manager;

import android.content.Context;

import common.AppMetaData;
import model.ServerConfig;

import java.util.HashMap;

public class StatsConfig {
    public String userId = "null";
    public String deviceId = "null";
    public static volatile String serverUrl;
    public StatsOptions options;

    private StatsConfig() {

    }

    private StatsConfig(StatsOptions options) {
        this.options = options;
    }

    public static class StatsOptions {
        public final HashMap serverMap;

        public final Context appContext;
        public int readTimeout;
        public final int connectTimeout;
        public int uploadInterval;
        public final int batchSize;
        public final int maxRetries;
        public final String dbName;
        public String vendor;
        public String appKey;
        public String channel;

        public StatsOptions(Context ctx) {
            appContext = ctx.getApplicationContext();
            if (appContext == null) {
                throw new IllegalStateException("context can not be null");
            }

            connectTimeout = 10000;
            readTimeout = 30000;
            uploadInterval = 60000;
            batchSize = 50;
            maxRetries = 10;
            dbName = "com_youdao_logstats.db";

            serverMap = new HashMap();

            AppMetaData di = AppMetaData.getInstance(ctx);
            vendor = di.getMetaData("YDSTATS_VENDOR");
            appKey = di.getMetaData("YDSTATS_APP_KEY");
            serverMap.put("com.youdao.logstats.default_server", new ServerConfig());
        }
    }

}
