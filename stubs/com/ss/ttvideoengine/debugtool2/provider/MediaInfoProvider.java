// Stand-in for the TTSDK debug tool (not served here): the media tab. The stand-in engine decodes
// nothing, so the tab has no rows.
package com.ss.ttvideoengine.debugtool2.provider;

import android.content.Context;

public class MediaInfoProvider extends BasicProvider {
    public MediaInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String geTitle() {
        return "Media";
    }
}
