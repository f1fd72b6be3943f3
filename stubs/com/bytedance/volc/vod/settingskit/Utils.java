// Stand-in for VolcEngine SettingsKit (not served here): unit conversion.
package com.bytedance.volc.vod.settingskit;

import android.content.Context;
import android.util.TypedValue;

public final class Utils {
    private Utils() {
    }

    public static float dip2Px(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
