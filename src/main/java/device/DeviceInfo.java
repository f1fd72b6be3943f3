/*
 * Collects device, network, app and screen details once into a process-wide instance that log
 * uploads read. getInstance builds it from the application context. getStore opens the
 * SharedPreferences file "ydstats" through that instance, so getInstance must run first.
 * ConnectionType maps ConnectivityManager network types to the ids the upload sends. deviceName
 * reads Build directly and needs no instance.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * What the device and app are, read once: the log uploads send these fields, and the app's
 * attribution data takes the device name.
 */
public class DeviceInfo {
    /**
     * Created lazily and held for the whole process.
     */
    private static DeviceInfo instance;

    public final Context context;
    public final ConnectivityManager connectivityManager;
    public final String networkPrefix;
    public final String networkOperator;
    public final String isoCountryCode;
    /**
     * The Build values are copied when the instance is created.
     */
    public final String osVersion = Build.VERSION.RELEASE;
    public final String manufacturer = Build.MANUFACTURER;
    public final String model = Build.MODEL;
    public final String product = Build.PRODUCT;
    public final String mid = Build.ID;
    public final String androidId;
    public final String appVersion;
    public final String packageName;
    public final String screenSize;
    public final String deviceId;

    private DeviceInfo(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service, the operator name and country fall back to "" while
        // networkOperator falls back to null.
        networkPrefix = telephony == null ? "" : telephony.getNetworkOperatorName();
        networkOperator = telephony == null ? null : telephony.getNetworkOperator();
        isoCountryCode = telephony == null ? "" : telephony.getNetworkCountryIso();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        packageName = context.getPackageName();
        String version = "";
        try {
            // If the package cannot be found, appVersion stays "".
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        appVersion = version;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels, for example "1080x2400".
        screenSize = metrics.widthPixels + "x" + metrics.heightPixels;
        // Delegates to the logstats DeviceInfo class.
        deviceId = com.youdao.logstats.util.DeviceInfo.getDeviceId(context);
    }

    /**
     * synchronized so two threads cannot each create an instance.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold an Activity.
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    /** Manufacturer and model, e.g. "Google Pixel 7". */
    public static String deviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static Store getStore() {
        // A new Store is returned on each call. It throws NullPointerException if getInstance has
        // never run.
        return new Store(instance.context.getSharedPreferences("ydstats", Context.MODE_PRIVATE));
    }

    public static class Store {
        private final SharedPreferences preferences;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void saveValue(String key, String value) {
            // apply() writes asynchronously and does not report failure.
            preferences.edit().putString(key, value).apply();
        }
    }

    /** The upload's connection type: ConnectivityManager's type mapped to the server's id. */
    public enum ConnectionType {
        UNKNOWN(0), ETHERNET(1), WIFI(2), MOBILE(3);

        public final int id;

        ConnectionType(int id) {
            this.id = id;
        }

        /**
         * All five mobile types give MOBILE (id 3). Any type not listed, such as TYPE_BLUETOOTH,
         * gives UNKNOWN (id 0).
         */
        public static ConnectionType fromType(int type) {
            switch (type) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return ETHERNET;
                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    return MOBILE;
                default:
                    return UNKNOWN;
            }
        }
    }
}
