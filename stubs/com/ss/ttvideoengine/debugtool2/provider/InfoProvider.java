// Stand-in for the TTSDK debug tool (not served here): one tab of the debug overlay.
package com.ss.ttvideoengine.debugtool2.provider;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.ttvideoengine.TTVideoEngineInterface;

import java.util.List;

public interface InfoProvider {
    List<DebugInfo> getData();

    void update();

    int getErrorNum();

    void release();

    void setTTVideoEngine(TTVideoEngineInterface engine);

    String geTitle();

    RecyclerView.Adapter<?> getAdapter();
}
