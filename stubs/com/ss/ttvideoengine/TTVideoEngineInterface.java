// Stand-in for TTVideoEngine (not served here): the engine type the debug tool is handed.
package com.ss.ttvideoengine;

public interface TTVideoEngineInterface {
}
