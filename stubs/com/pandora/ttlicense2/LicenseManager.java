// Stand-in for the Pandora TTSDK licence manager (not served here): no licence is loaded, so every
// licence check is refused.
package com.pandora.ttlicense2;

import java.util.Collections;
import java.util.List;

public final class LicenseManager {
    /** The check result for a module no loaded licence grants. */
    public static final int RESULT_NO_LICENSE = -1;
    private static final LicenseManager INSTANCE = new LicenseManager();

    private LicenseManager() {
    }

    public static LicenseManager getInstance() {
        return INSTANCE;
    }

    public int checkSDKAuth(String module) {
        return RESULT_NO_LICENSE;
    }

    public String getSDKEdition(String module) {
        return null;
    }

    public List<String> getLoadedLicenseIds() {
        return Collections.emptyList();
    }

    public License getLicense(String id) {
        return null;
    }
}
