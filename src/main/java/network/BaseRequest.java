package network;

import java.util.Map;

/**
 * A form POST for HttpExecutor: where it goes, its headers and its fields.
 */
public abstract class BaseRequest {
    public abstract String getServerUrl();

    public abstract Map<String, String> getHeaders();

    public abstract Map<String, String> getParams();

    public abstract int getConnectTimeout();
}
