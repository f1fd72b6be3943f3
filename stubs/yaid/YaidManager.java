// Stand-in for the Youdao yaid library (not served here), which asks its host for a device id:
// here the id is made on the device once and kept in its preferences.
package yaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public class YaidManager {
    private static final YaidManager INSTANCE = new YaidManager();

    public final ReentrantLock initLock = new ReentrantLock();
    public volatile boolean initialized;
    public volatile boolean ready;
    public String yuid = "";
    private String yaid = "";

    public static YaidManager getInstance() {
        return INSTANCE;
    }

    public void initialize(InitParams params) {
        initLock.lock();
        try {
            SharedPreferences preferences = params.context.getSharedPreferences("yaid", Context.MODE_PRIVATE);
            yaid = preferences.getString("yaid", null);
            if (yaid == null) {
                yaid = UUID.randomUUID().toString();
                preferences.edit().putString("yaid", yaid).apply();
            }
            initialized = true;
            ready = true;
        } finally {
            initLock.unlock();
        }
    }

    public String getYaid() {
        return yaid;
    }

    public static class InitParams {
        final Context context;
        final String appKey;
        final String host;

        public InitParams(Context context, String appKey, String host) {
            this.context = context;
            this.appKey = appKey;
            this.host = host;
        }
    }
}
