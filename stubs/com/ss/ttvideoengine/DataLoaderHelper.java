// Stand-in for TTVideoEngine (not served here): the media data loader (cache). None runs here, so it
// reports not running, no cache path and no cache size.
package com.ss.ttvideoengine;

public final class DataLoaderHelper {
    private static final DataLoaderHelper LOADER = new DataLoaderHelper();

    private DataLoaderHelper() {
    }

    public static DataLoaderHelper getDataLoader() {
        return LOADER;
    }

    public boolean isRunning() {
        return false;
    }

    public String getStringValue(int key) {
        return null;
    }

    public int getIntValue(int key) {
        return 0;
    }
}
