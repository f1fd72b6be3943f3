// Stand-in for the TTSDK debug tool (not served here): the play log tab. The stand-in engine writes no
// play log, so the tab has no rows.
package com.ss.ttvideoengine.debugtool2.provider;

import android.content.Context;

public class PlayLogProvider extends BasicProvider {
    public PlayLogProvider(Context context) {
        super(context);
    }

    @Override
    public String geTitle() {
        return "Play log";
    }
}
