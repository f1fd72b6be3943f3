// Stand-in for the ByteDance AppLog SDK's config (not served here): no AppLog app id is set up.
package applogconfig;

public final class AppLogConfig {
    private static final AppLogConfig INSTANCE = new AppLogConfig();
    public String appId;

    private AppLogConfig() {
    }

    public static AppLogConfig getInstance() {
        return INSTANCE;
    }
}
