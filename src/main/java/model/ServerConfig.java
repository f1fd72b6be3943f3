package model;

import java.util.HashMap;
import java.util.Map;

/**
 * One log server: flat servers get the reported params at the top level of each log, and with a
 * "server_url" param their batches are posted there in plain form; the others are encrypted and
 * go to StatsConfig.serverUrl. Stored as JSON beside each queued log.
 */
public class ServerConfig {
    public boolean flatParams;
    public Map<String, String> params = new HashMap<>();
    public Map<String, String> headers = new HashMap<>();

    public boolean isFlatParams() {
        return flatParams;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
