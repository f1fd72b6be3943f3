// Stand-in for the log SDK's OAID lookup through the MSA SDK (not served here): no OAID provider
// answers on this device, so the lookup finishes at once with an empty OAID.
package oaid;

import android.content.Context;

public class OaidManager {
    public static boolean initialized;
    public static volatile boolean oaidReady;
    public static volatile String oaid = "";

    public static void loadOaid(Context context) {
        oaid = "";
        oaidReady = true;
    }
}
