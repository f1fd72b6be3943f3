/*
 * Reads the app's manifest meta-data once per getInstance call and returns values as strings.
 */
package common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data; a missing key gives null.
 */
public class AppMetaData {
    private final Bundle metaData;

    private AppMetaData(Bundle metaData) {
        this.metaData = metaData;
    }

    public static AppMetaData getInstance(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new AppMetaData(data);
    }

    public String getMetaData(String key) {
        Object value = metaData == null ? null : metaData.get(key);
        // Any stored type becomes text. For example, an integer meta-data value of 5 returns "5".
        return value == null ? null : String.valueOf(value);
    }
}
