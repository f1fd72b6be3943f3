package device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * Collects the device and app parameters sent with each log upload.
 */
public class RequestParams {
    public final Context context;
    public final TelephonyManager telephonyManager;
    public HashMap params = new HashMap();

    public RequestParams(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** A null value leaves the parameter out. */
    public void addParam(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
