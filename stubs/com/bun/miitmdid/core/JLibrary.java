// Stand-in for the MSA OAID SDK's loader (not served here): it loads the SDK's native library,
// which this build does not have, so there is nothing to set up.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
