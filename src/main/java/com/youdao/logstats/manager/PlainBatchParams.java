/*
 * Builds an unencrypted upload request for one log batch. The URL is the "server_url" entry of the
 * batch server's params. The body holds those same params plus method, the raw log content, the
 * log count, and each sdk param under an "sdk_" prefix.
 */
package com.youdao.logstats.manager;

import network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class PlainBatchParams extends BaseRequest {
    public final LogTracker.UploadTask holder;

    public PlainBatchParams(LogTracker.UploadTask task) {
        holder = task;
    }

    @Override
    public final String getServerUrl() {
        return (String) holder.batch.server.getParams().get("server_url");
    }

    @Override
    public final Map<String, String> getHeaders() {
        return holder.batch.server.getHeaders();
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // 添加请求参数
        params.putAll(holder.batch.server.getParams());

        // 添加自定义参数batchLog, count, 和其他sdk相关的参数
        params.put("method", "batchLog");
        params.put("batchLog", holder.batch.logContent);
        // The count is sent as text, so a logSize of 50 becomes "50".
        params.put("count", String.valueOf(holder.batch.logSize));

        // The sdk entries are added last, so they override any server param with the same prefixed
        // name.
        if (holder.batch.params != null) {
            for (Map.Entry<String, String> entry : holder.batch.params.entrySet()){
                String value = entry.getValue();
                // A null value is sent as the text "null", so version=null becomes
                // sdk_version="null".
                if (value == null) {
                    value = "null";
                }
                params.put("sdk_" + entry.getKey(), value);
            }
        }

        return params;
    }

    @Override
    public final int getConnectTimeout() {
        return LogTracker.appConfig.options.connectTimeout;
    }
}
