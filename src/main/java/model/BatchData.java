package model;

import java.util.Map;

/**
 * One upload: the JSON array of queued logs for a server, the device params sent with it, and its
 * retry state once it has failed.
 */
public class BatchData {
    public ServerConfig server;
    public String logContent;
    public int logSize;
    public Map<String, String> params;
    public int retryCount;
    public String lastTryTime;
}
