// Stand-in for the ByteDance AppLog SDK's state (not served here): AppLog is not running.
package applogstate;

public final class AppLogState {
    private AppLogState() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
