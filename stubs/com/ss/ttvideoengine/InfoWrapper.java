// Stand-in for TTVideoEngine (not served here): device codec facts. H.265 hardware decoding is reported
// from the device's own codec list.
package com.ss.ttvideoengine;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public final class InfoWrapper {
    private InfoWrapper() {
    }

    /** 1 when a hardware H.265 (HEVC) decoder is present, else 0. */
    public static int geth265HardwareEnable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !info.isHardwareAccelerated()) continue;
            for (String type : info.getSupportedTypes()) {
                if ("video/hevc".equalsIgnoreCase(type)) return 1;
            }
        }
        return 0;
    }
}
