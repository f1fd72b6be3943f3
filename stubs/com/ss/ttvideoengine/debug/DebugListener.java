// Stand-in for TTVideoEngine (not served here): told about each engine that starts playing.
package com.ss.ttvideoengine.debug;

import com.ss.ttvideoengine.TTVideoEngineInterface;

public interface DebugListener {
    void enginePlay(TTVideoEngineInterface engine);
}
